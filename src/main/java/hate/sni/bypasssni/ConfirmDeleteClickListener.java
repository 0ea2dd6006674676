/*
 * Confirm button of the delete dialog: asks the detail activity to delete the profile on the
 * server, then cancels the dialog.
 */
package hate.sni.bypasssni;

import android.content.DialogInterface;

final class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {

    final NetworkProfileDetailActivity activity;

    ConfirmDeleteClickListener(NetworkProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NetworkProfileDetailActivity.runDeleteOnServer(activity);
        dialog.cancel();
    }
}
