package hate.sni.bypasssni;

import android.content.DialogInterface;

/**
 * Stateless handler that only cancels the dialog, so a single shared instance serves every dialog.
 */
final class CancelClickListener2 implements DialogInterface.OnClickListener {

	public final static CancelClickListener2 INSTANCE = new CancelClickListener2();

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
