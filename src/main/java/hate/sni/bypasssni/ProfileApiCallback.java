package hate.sni.bypasssni;

import d.d.b.g_2;

import i.hate.sni.bypasssni.retrofit.APIResponse;

/**
 * Handles the server reply to a profile delete request.
 */
public final class ProfileApiCallback implements retrofit2.Callback<APIResponse> {

    final NetworkProfileDetailActivity activity;

    ProfileApiCallback(NetworkProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(retrofit2.Call<APIResponse> call, Throwable t) {
        g_2.b(call, "call");
        g_2.b(t, "t");
        NetworkProfileDetailActivity.runShowRemoveFailedDialog(activity);
    }

    @Override
    public void onResponse(retrofit2.Call<APIResponse> call, retrofit2.Response<APIResponse> response) {
        g_2.b(call, "call");
        g_2.b(response, "response");
        // A non-null error body counts as failure, so the local copy is kept.
        if (response.errorBody() != null) {
            NetworkProfileDetailActivity.runShowRemoveFailedDialog(activity);
        } else {
            NetworkProfileDetailActivity.runRemoveLocalProfile(activity);
            // After a successful delete the screen closes, because the profile it shows no longer
            // exists.
            activity.onBackPressed();
            activity.finish();
        }
    }
}
