/*
 * Answers a dialog button for a RegisterSniperProfileActivity. Action 0 starts registration.
 * Action 1 shows a long cancel toast, cancels the dialog and finishes the activity together with
 * those below it in its task. Any other code throws.
 */
package hate.sni.bypasssni;

import android.content.DialogInterface;
import android.widget.Toast;

public final class DialogActionListener implements DialogInterface.OnClickListener {

	public final int action;
	public final Object target;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(action) {
		case 0: {
			RegisterSniperProfileActivity.startRegistration((RegisterSniperProfileActivity) target);
			break;
		} case 1: {
			Toast.makeText((RegisterSniperProfileActivity) target, ((RegisterSniperProfileActivity) target).getText(R.string.dialog_register_canceld), Toast.LENGTH_LONG).show();
			dialog.cancel();
			((RegisterSniperProfileActivity) target).finishAffinity();
			break;
		}
		default: {
			throw null;
		}
		}
	}

	public DialogActionListener(int action, Object target) {
		this.action = action;
		this.target = target;
	}
}
