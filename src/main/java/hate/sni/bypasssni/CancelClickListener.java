/*
 * Shared, stateless dialog button listener that cancels its dialog, which also fires any cancel
 * listener, whichever button was pressed.
 */
package hate.sni.bypasssni;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
