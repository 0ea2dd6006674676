/*
 * Handles the item picked in the recommend dialog that SettingActivity.onClickRecommend builds, so
 * the index i follows that dialog's item order: review first, share second. The review choice logs
 * an analytics event, opens the store page and records the review in SniperPrefs. The share choice
 * logs an event and sends a plain-text share intent.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import i.hate.sni.bypasssni.analytics.AnalyticsLogger;

final class RecommendClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // An index other than 0 or 1 matches neither branch, so nothing happens.
        if (i == 0) {
            Context context = this.activity.getApplicationContext();
            AnalyticsLogger.logRecommendGoReview(context);
            Intent reviewIntent = new Intent("android.intent.action.VIEW");
            reviewIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=i.hate.sni.bypasssni"));
            this.activity.startActivity(reviewIntent);
            Context reviewContext = this.activity.getApplicationContext();
            // The review flag is stored as soon as startActivity returns, whether or not a review
            // is actually written.
            SniperPrefs.setDidReview(reviewContext);
        } else if (i == 1) {
            Context context = this.activity.getApplicationContext();
            AnalyticsLogger.logRecommendShareApp(context);
            Intent shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.putExtra("android.intent.extra.TEXT", this.activity.getString(R.string.recommend_share_desc));
            shareIntent.setType("text/plain");
            this.activity.startActivity(shareIntent);
        }

    }

    RecommendClickListener(SettingActivity activity) {
        this.activity = activity;
    }
}
