/*
 * Handles clicks for a VpnDeclinedDialog held in target, choosing what to do from the action code
 * fixed at construction; every branch casts target, so it must be that dialog.
 */
package hate.sni.bypasssni;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

/**
 * Click handler for VpnDeclinedDialog: 0 closes the dialog, 1 opens a help URL taken from
 * resources, 2 writes a support email.
 */
public final class ActionClickListener implements View.OnClickListener {

	public final int action;
	public final Object target;

	@Override
	public final void onClick(View view) {
		switch(action) {
		case 0: {
			((VpnDeclinedDialog) target).dismiss();
			break;
		} case 1: {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// The help address is read from string resources at click time, so changing it needs
			// no code change here.
			intent.setData(Uri.parse(((VpnDeclinedDialog) target).getContext().getString(R.string.dialog_vpn_declined_cannot_click_ok_url)));
			((VpnDeclinedDialog) target).getContext().startActivity(intent);
			break;
		} case 2: {
			String textToSend = "\n\n\n- - -\n";
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, ((VpnDeclinedDialog) target).getContext().getString(R.string.setting_email_subject));
			// The body starts with blank lines and a separator, then gives app version, device
			// model, and SDK level with release name, one per line.
			String textToSend2 = textToSend + "* App Version: " + "2.2.14" + "(" + 96 + ")\n";
			textToSend2 = textToSend2 + "* Device Name: " + Build.MODEL + "\n";
			textToSend2 = textToSend2 + "* OS Version: " + Build.VERSION.SDK_INT + "(" + Build.VERSION.RELEASE + ")";
			emailIntent.putExtra(Intent.EXTRA_TEXT, textToSend2);
			((VpnDeclinedDialog) target).getContext().startActivity(emailIntent);
			break;
		} default: {
			// Any action code other than 0, 1 or 2 throws a NullPointerException.
			throw null;
		}
		}
	}

	public ActionClickListener(int action, Object target) {
		this.action = action;
		this.target = target;
	}
}
