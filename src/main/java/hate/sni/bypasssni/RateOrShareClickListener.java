/*
 * Item handler for the recommend dialog. Item 0 opens the app's store page and records that a
 * review was done; item 1 opens a plain-text share with the recommendation text. Each item logs an
 * analytics event first, and any other index does nothing.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import i.hate.sni.bypasssni.analytics.AnalyticsLogger;

final class RateOrShareClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    RateOrShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the 0-based position of the tapped item.
        if (which == 0) {
            Context applicationContext = activity.getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
            AnalyticsLogger.logRecommendGoReview(applicationContext);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=i.hate.sni.bypasssni"));
            activity.startActivity(intent);
            // Reached only if startActivity returned; if no app handles the store link,
            // startActivity throws and the flag stays unset.
            SniperPrefs.setDidReview(applicationContext);
        } else if (which == 1) {
            Context applicationContext = activity.getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
            AnalyticsLogger.logRecommendShareApp(applicationContext);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", activity.getString(R.string.recommend_share_desc));
            intent.setType("text/plain");
            // Started directly rather than through a chooser, so the system resolves which app
            // receives the text.
            activity.startActivity(intent);
        }
    }
}
