/*
 * Retrofit service for the DNS server list, the sniper profile versions, profile updates and the
 * authorize, register and delete device calls, plus a helper that builds their JSON bodies. Paths
 * have no leading slash, so Retrofit resolves them against the base URL it is built with. Callers
 * wrap arguments with APIUtil.createJsonRequestBody and pass the result as the @Body.
 */
package i.hate.sni.bypasssni.retrofit;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.MapsKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.Call;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public interface SniperProfileAPI {
    @GET("dnsservers")
    Call<List<DNSEndpointResponse>> getSniperDNSEndpoint();

    @GET("licenses/profiles/sniper/versions")
    Call<List<SniperProfileSpec>> getSniperProfileSpecs();

    @PUT("licenses/profiles/sniper/versions/{version}")
    Call<ProfileUpdateResponse> updateSniperProfile(@Body RequestBody body, @Path("version") String version);

    @POST("licenses/profiles/sniper/devices/authorize")
    Call<APIResponse> authorizeDeviceAPI(@Body RequestBody body);

    @POST("licenses/profiles/sniper/devices")
    Call<APIResponse> registerDeviceAPI(@Body RequestBody body);

    @DELETE("licenses/profiles/sniper/devices/uid/{device_uid}")
    Call<APIResponse> deleteDeviceAPI(@Path("device_uid") String deviceUid);

    final class APIUtil {
        /**
         * Stateless singleton, so one shared instance serves every caller.
         */
        public static final APIUtil INSTANCE = new APIUtil();
        private APIUtil() {}
        public final RequestBody createJsonRequestBody(Pair<String, String>... params) {
            Intrinsics.checkParameterIsNotNull(params, "params");
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // The pairs become a map, so a repeated key keeps its last value, and no pairs give
            // "{}". For example, Pair("uid", "a") gives {"uid":"a"}.
            String jsonBody = new JSONObject(MapsKt.mapOf(Arrays.copyOf(params, params.length))).toString();
            return RequestBody.create(mediaType, jsonBody);
        }
    }
}
