/*
 * Static helpers that send named events to Firebase Analytics. Each method checks its non-null
 * arguments with Intrinsics, lazily creates the one shared FirebaseAnalytics instance from the
 * given context, builds a Bundle holding the current wall-clock time in milliseconds under "time"
 * plus any event-specific values, and logs it under a fixed event name. Every method reads the
 * same static instance, so whichever context is passed first is the one the instance is obtained
 * from.
 */
package i.hate.sni.bypasssni.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsLogger {
	/**
	 * Set once on first use and never cleared; the check-then-set in ensureInitialized has no
	 * synchronization.
	 */
	private static FirebaseAnalytics firebaseAnalytics;

	/**
	 * Every logging method calls this after its argument checks and before reading the field.
	 */
	private final static void ensureInitialized(Context context) {
		if (firebaseAnalytics == null) {
			firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		}
	}

	public static final void logTileAdded(Context ctx) {
		// A null ctx makes Intrinsics throw IllegalArgumentException naming "ctx", so nothing is
		// logged.
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		// The field is read into a local; it is null here only if getInstance returned null, in
		// which case throwNpe raises a NullPointerException instead of logging.
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("tile_added", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	public static final void logTileRemoved(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("tile_removed", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	/**
	 * Both ctx and from must be non-null; the caller's from string is sent under "from" next to
	 * the time.
	 */
	public static final void logClickStart(Context ctx, String from) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		Intrinsics.checkParameterIsNotNull(from, "from");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		bundle.putString("from", from);
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("click_start", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	/**
	 * Same bundle shape as logClickStart, logged as "click_stop".
	 */
	public static final void logClickStop(Context ctx, String from) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		Intrinsics.checkParameterIsNotNull(from, "from");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		bundle.putString("from", from);
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("click_stop", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	/**
	 * Carries only the time entry.
	 */
	public static final void logVpnStart(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("vpn_start", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	/**
	 * runningTime is passed through unchanged as a long, so its unit is the caller's; for example
	 * 90000 is sent as running_time=90000.
	 */
	public static final void logVpnStop(Context ctx, long runningTime) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		bundle.putLong("running_time", runningTime);
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("vpn_stop", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	/**
	 * The caller's tick counter is sent under "tick" alongside the time.
	 */
	public static final void logVpnHeartbeat(Context ctx, long tick) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		bundle.putLong("tick", tick);
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("vpn_heartbeat", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	/**
	 * Firebase event names are case-sensitive, so the "PRO_" prefix here and in
	 * logProFeatureActivated must be kept exactly as written.
	 */
	public static final void logProAuthenticated(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("PRO_authenticated", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	/**
	 * Carries only the time entry.
	 */
	public static final void logProFeatureActivated(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("PRO_feature_activated", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	/**
	 * BannerLoadCallback calls this with the banner id once the banner image has loaded; the id
	 * goes under "id".
	 */
	public static final void logAdsBannerDisplayed(Context ctx, String id) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		Intrinsics.checkParameterIsNotNull(id, "id");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		bundle.putString("id", id);
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("ads_banner_displayed", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	/**
	 * Same shape as the displayed event, logged as "ads_banner_clicked".
	 */
	public static final void logAdsBannerClicked(Context ctx, String id) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		Intrinsics.checkParameterIsNotNull(id, "id");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		bundle.putString("id", id);
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("ads_banner_clicked", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	/**
	 * The popup id goes under "id"; a null id throws before initialization.
	 */
	public static final void logAdsPopupDisplayed(Context ctx, String id) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		Intrinsics.checkParameterIsNotNull(id, "id");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		bundle.putString("id", id);
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("ads_popup_displayed", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	/**
	 * Same shape as the popup displayed event, logged as "ads_popup_clicked".
	 */
	public static final void logAdsPopupClicked(Context ctx, String id) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		Intrinsics.checkParameterIsNotNull(id, "id");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		bundle.putString("id", id);
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("ads_popup_clicked", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	/**
	 * The uppercase "FCM_" prefix is part of the case-sensitive event name.
	 */
	public static final void logFcmTopicSubscribed(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("FCM_topic_subscribed", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	/**
	 * The three recommend events carry only the time entry and differ only in name.
	 */
	public static final void logRecommendClicked(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("recommend_clicked", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	public static final void logRecommendGoReview(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("recommend_go_review", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}

	public static final void logRecommendShareApp(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		ensureInitialized(ctx);
		Bundle bundle = new Bundle();
		bundle.putLong("time", System.currentTimeMillis());
		FirebaseAnalytics firebaseAnalytics = AnalyticsLogger.firebaseAnalytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("recommend_share_app", bundle);
		} else {
			Intrinsics.throwNpe();
			throw null;
		}
	}
}
