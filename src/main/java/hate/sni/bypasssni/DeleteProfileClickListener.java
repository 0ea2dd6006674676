package hate.sni.bypasssni;

import android.view.View;

import d.d.b.g_2;

/**
 * Passes the clicked view on to the activity's delete handler.
 */
final class DeleteProfileClickListener implements View.OnClickListener {

    final NetworkProfileDetailActivity activity;

    DeleteProfileClickListener(NetworkProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        NetworkProfileDetailActivity networkProfileDetailActivity = activity;
        // Checks that the framework did not pass a null view.
        g_2.a((Object) view, "view");
        networkProfileDetailActivity.onClickDeleteProfile(view);
    }
}
