package i.hate.sni.bypasssni.certificate;

import android.content.Context;

import d.d.b.g_2;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import hate.sni.bypasssni.SniperPrefs;
import i.hate.sni.bypasssni.retrofit.DNSEndpointResponse;

import java.util.List;

/**
 * Retrofit-style callback that stores the endpoint of the entry typed "main" from the DNS endpoint
 * list.
 */
public final class DnsResponseCallback implements Callback<List<DNSEndpointResponse>> {

	@Override
	public void onFailure(Call call, Throwable t) {
		g_2.b(call, "call");
		g_2.b(t, "t");
		// On failure nothing is persisted; the value already in prefs stays.
		g_2.b("8.8.8.8", "<set-?>");
	}

	DnsResponseCallback(Context context) {

		this.context = context;
	}

	final Context context;

	@Override
	public void onResponse(Call call, Response response) {
		g_2.b(call, "call");
		g_2.b(response, "response");
		List<DNSEndpointResponse> list = (List<DNSEndpointResponse>) response.body();
		if (list != null) {
			for (DNSEndpointResponse endpointResponse : list) {
				// If several entries are typed "main", each one overwrites the last, so the final
				// one wins. If none are, prefs are left unchanged.
				if (g_2.a((Object) endpointResponse.getType(), (Object) "main")) {
					SniperPrefs.setDnsEndpoint(this.context, String.valueOf(endpointResponse.getEndpoint()));
					String endpoint = String.valueOf(endpointResponse.getEndpoint());
					g_2.b(endpoint, "<set-?>");
				}
			}
			return;
		}
		// An error status has no body: as on failure, nothing is persisted.
	}

}
