/*
 * Picasso callback that, once the banner image has loaded, shows the ads layout in the host
 * activity and logs a banner-displayed analytics event carrying the banner id from the activity's
 * ads config. A failed load only prints the stack trace, so the layout's visibility is changed
 * solely on success.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.squareup.picasso.Callback;

import kotlin.jvm.internal.Intrinsics;
import i.hate.sni.bypasssni.analytics.AnalyticsLogger;
import i.hate.sni.bypasssni.data.remote.config.Ads;

public final class BannerLoadCallback implements Callback {

	final MainActivity activity;

	BannerLoadCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		ConstraintLayout adsLayout = (ConstraintLayout) activity.findCachedView(R.id.ads_layout);
		Intrinsics.checkExpressionValueIsNotNull(adsLayout, "ads_layout");
		adsLayout.setVisibility(View.VISIBLE);
		Context applicationContext = activity.getApplicationContext();
		Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
		// With no ads config, Intrinsics.throwNpe raises a NullPointerException after the layout
		// has already been made visible, and no event is logged.
		Ads ads = MainActivity.getAds(activity);
		if (ads != null) {
			AnalyticsLogger.logAdsBannerDisplayed(applicationContext, ads.getBanner().getId());
			return;
		}
		Intrinsics.throwNpe();
		throw null;
	}

	@Override
	public void onError(Exception exc) {
		if (exc != null) {
			exc.printStackTrace();
		}
	}
}
