/*
 * Handles the server's reply to a profile removal request for the detail activity. A network
 * failure, or any response carrying an error body, shows the removal-failed dialog. Otherwise the
 * local profile is removed and the screen is closed.
 */
package hate.sni.bypasssni;

import kotlin.jvm.internal.Intrinsics;

import i.hate.sni.bypasssni.retrofit.APIResponse;

public final class ProfileApiCallback implements retrofit2.Callback<APIResponse> {

    final NetworkProfileDetailActivity activity;

    ProfileApiCallback(NetworkProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(retrofit2.Call<APIResponse> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        NetworkProfileDetailActivity.runShowRemoveFailedDialog(activity);
    }

    @Override
    public void onResponse(retrofit2.Call<APIResponse> call, retrofit2.Response<APIResponse> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        // Retrofit sets an error body only for non-2xx responses, so this tests the HTTP status;
        // the APIResponse body itself is not inspected.
        if (response.errorBody() != null) {
            NetworkProfileDetailActivity.runShowRemoveFailedDialog(activity);
        } else {
            // The local copy is removed only after the server confirms, and before the screen
            // closes.
            NetworkProfileDetailActivity.runRemoveLocalProfile(activity);
            activity.onBackPressed();
            activity.finish();
        }
    }
}
