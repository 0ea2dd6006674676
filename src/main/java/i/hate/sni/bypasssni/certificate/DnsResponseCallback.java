/*
 * Retrofit callback that takes a list of DNS endpoint entries and saves the endpoint of each entry
 * typed "main" into SniperPrefs for the context given at construction. A failed call only has its
 * arguments checked, so any previously saved endpoint is left untouched.
 */
package i.hate.sni.bypasssni.certificate;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import hate.sni.bypasssni.SniperPrefs;
import i.hate.sni.bypasssni.retrofit.DNSEndpointResponse;

import java.util.List;

public final class DnsResponseCallback implements Callback<List<DNSEndpointResponse>> {

	@Override
	public void onFailure(Call<List<DNSEndpointResponse>> call, Throwable t) {
		Intrinsics.checkParameterIsNotNull(call, "call");
		Intrinsics.checkParameterIsNotNull(t, "t");
	}

	DnsResponseCallback(Context context) {

		this.context = context;
	}

	final Context context;

	@Override
	public void onResponse(Call<List<DNSEndpointResponse>> call, Response<List<DNSEndpointResponse>> response) {
		Intrinsics.checkParameterIsNotNull(call, "call");
		Intrinsics.checkParameterIsNotNull(response, "response");
		List<DNSEndpointResponse> list = response.body();
		if (list != null) {
			for (DNSEndpointResponse endpointResponse : list) {
				// Each "main" entry overwrites the previous write, so the last one wins: for [main
				// A, backup B, main C], C is stored. A null endpoint becomes the string "null"
				// through String.valueOf.
				if (Intrinsics.areEqual(endpointResponse.getType(), "main")) {
					SniperPrefs.setDnsEndpoint(this.context, String.valueOf(endpointResponse.getEndpoint()));
				}
			}
			return;
		}
		// An error status has no body: as on failure, nothing is persisted.
	}

}
