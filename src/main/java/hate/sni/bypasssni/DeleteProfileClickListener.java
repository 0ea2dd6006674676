/*
 * Forwards a click on the delete-profile view to the detail activity's onClickDeleteProfile, after
 * a Kotlin null check that throws if the view is null.
 */
package hate.sni.bypasssni;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

final class DeleteProfileClickListener implements View.OnClickListener {

    final NetworkProfileDetailActivity activity;

    DeleteProfileClickListener(NetworkProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        activity.onClickDeleteProfile(view);
    }
}
