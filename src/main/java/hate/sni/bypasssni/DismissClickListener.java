/*
 * Shared, stateless dialog button listener that dismisses its dialog without firing the cancel
 * listener.
 */
package hate.sni.bypasssni;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

   public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
