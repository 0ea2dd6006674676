/*
 * When the dialog button it is attached to is clicked, opens RegisterSniperProfileActivity with
 * the URL typed into urlInput and a flag marking the launch as coming from settings.
 */
package hate.sni.bypasssni;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

final class RegisterProfileClickListener implements DialogInterface.OnClickListener {

	final SettingActivity settingActivity;
	final EditText urlInput;

	RegisterProfileClickListener(SettingActivity settingActivity, EditText urlInput) {
		this.settingActivity = settingActivity;
		this.urlInput = urlInput;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent registerSniperProfileActivityIntent = new Intent(this.settingActivity, RegisterSniperProfileActivity.class);
		registerSniperProfileActivityIntent.putExtra("IS_FROM_SETTING_ACTIVITY", true);
		// The text is read at click time, so whatever is in the field then is sent, including an
		// empty string.
		registerSniperProfileActivityIntent.putExtra("SNIPER_PROFILE_URL", this.urlInput.getText().toString());
		// Request code 10 identifies this launch when its result returns to SettingActivity.
		this.settingActivity.startActivityForResult(registerSniperProfileActivityIntent, 10);
	}
}
