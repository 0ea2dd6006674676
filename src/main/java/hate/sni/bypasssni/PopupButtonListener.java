/*
 * Click handler for a popup dialog's button: it stores the popup ad id from the activity's ads
 * config through SniperPrefs.addNeverShowAd, then dismisses the dialog.
 */
package hate.sni.bypasssni;

import android.app.AlertDialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import i.hate.sni.bypasssni.data.remote.config.Ads;

final class PopupButtonListener implements View.OnClickListener {

	final AlertDialog dialog;

	final MainActivity activity;

	PopupButtonListener(MainActivity activity, AlertDialog alertDialog) {
		this.activity = activity;
		this.dialog = alertDialog;
	}

	@Override
	public final void onClick(View view) {
		Ads ads = MainActivity.getAds(activity);
		if (ads != null) {
			// The id is stored before dismissing; with no ads config a NullPointerException is
			// thrown and the dialog stays open.
			SniperPrefs.addNeverShowAd(activity, ads.getPopup_after_off().getId());
			this.dialog.dismiss();
			return;
		}
		Intrinsics.throwNpe();
		throw null;
	}
}
