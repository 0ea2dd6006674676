/*
 * Static getters and setters over one private SharedPreferences file, keyed by the strings set in
 * the static block. Flags, strings and the DNS index each map to a single key. Excluded apps,
 * profiles and ads are string sets: each add or remove reads the set, builds a copy with the
 * element changed and writes the whole set back. Every write uses apply, so the new value is
 * visible in memory at once while the disk write happens in the background. getDefaultExcludedApps
 * merges stored exclusions with a fixed list without saving the result.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class SniperPrefs {
	private static final String PREFS_NAME;
	private static final String KEY_DNS_INDEX;
	private static final String KEY_EXCLUDED_APPS;
	private static final String KEY_NEVER_SHOW_ADS;
	private static final String KEY_CHECK_FCM_SUBSCRIBE;
	private static final String KEY_DID_REVIEW;
	private static final String KEY_SNIPER_PROFILES;
	private static final String KEY_CURRENT_PROFILE;
	private static final String KEY_GETTING_STARTED_COMPLETED;
	private static final String KEY_NOTIFICATION_ALLOWED;
	private static final String KEY_VPN_SERVICE_ON;
	private static final String KEY_DNS_ENDPOINT;
	private static final String KEY_CA_CERT;
	private static final String KEY_CA_PRIVATE_KEY;
	private static final String KEY_NEVER_SHOW_CA_DIALOG;
	private static final String KEY_ALWAYS_ON_VPN_ON;
	/**
	 * Every accessor opens the file through here; the mode comes from ModePrivateReference, whose
	 * boxed value is unboxed through Number, so the file is private to the app.
	 */
	private static final SharedPreferences getPrefs(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, ((Number) ModePrivateReference.INSTANCE.get()).intValue());
		// This Kotlin check throws if getSharedPreferences returns null, so callers always receive
		// a usable instance.
		Intrinsics.checkExpressionValueIsNotNull(prefs, "ctx.getSharedPreferences\u2026text::MODE_PRIVATE.get())");
		return prefs;
	}

	public static final boolean isFcmSubscribeChecked(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		// Defaults to false until set, for example by FcmSubscribeListener after a successful
		// subscription.
		return getPrefs(ctx).getBoolean(KEY_CHECK_FCM_SUBSCRIBE, false);
	}

	public static final void setFcmSubscribeChecked(Context ctx, boolean flag) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putBoolean(KEY_CHECK_FCM_SUBSCRIBE, flag);
		editor.apply();
	}

	public static final boolean isAlwaysOnVpnOn(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		// Unlike the other flags this one defaults to true, so a fresh install reads it as
		// enabled.
		return getPrefs(ctx).getBoolean(KEY_ALWAYS_ON_VPN_ON, true);
	}

	public static final void setAlwaysOnVpnOn(Context ctx, boolean on) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putBoolean(KEY_ALWAYS_ON_VPN_ON, on);
		editor.apply();
	}

	public static final boolean isVpnServiceOn(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		// Returns only the stored flag, meaning whatever the last setVpnServiceOn call wrote, or
		// false if none has.
		return getPrefs(ctx).getBoolean(KEY_VPN_SERVICE_ON, false);
	}

	public static final void setVpnServiceOn(Context ctx, boolean on) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putBoolean(KEY_VPN_SERVICE_ON, on);
		editor.apply();
	}

	public static final int getDnsIndex(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		int index = getPrefs(ctx).getInt(KEY_DNS_INDEX, 0);
		// Stored indexes above 1 fall back to 0
		return index > 1 ? 0 : index;
	}

	/**
	 * There is no range check on write; getDnsIndex limits the value on read, so storing 5 reads
	 * back as 0, while storing -1 reads back as -1.
	 */
	public static final void setDnsIndex(Context ctx, int i) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putInt(KEY_DNS_INDEX, i);
		editor.apply();
	}

	public static final String getDnsEndpoint(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		// A built-in default endpoint is returned until setDnsEndpoint stores one.
		String string = getPrefs(ctx).getString(KEY_DNS_ENDPOINT, "8.8.8.8");
		Intrinsics.checkExpressionValueIsNotNull(string, "pref.getString(KEY_DNS_ENDPOINT, \"8.8.8.8\")");
		return string;
	}

	public static final void setDnsEndpoint(Context ctx, String str) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		// A null endpoint is rejected with an exception before anything is written.
		Intrinsics.checkParameterIsNotNull(str, "dns");
		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putString(KEY_DNS_ENDPOINT, str);
		editor.apply();
	}

	public static final String getCaCert(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		// The certificate and key are kept as plain strings in the same private file; each reads
		// back as an empty string until it is set.
		String string = getPrefs(ctx).getString(KEY_CA_CERT, "");
		Intrinsics.checkExpressionValueIsNotNull(string, "pref.getString(KEY_CA_CERT, \"\")");
		return string;
	}

	public static final void setCaCert(Context ctx, String str) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		Intrinsics.checkParameterIsNotNull(str, "cert");
		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putString(KEY_CA_CERT, str);
		editor.apply();
	}

	public static final String getCaPrivateKey(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		String string = getPrefs(ctx).getString(KEY_CA_PRIVATE_KEY, "");
		Intrinsics.checkExpressionValueIsNotNull(string, "pref.getString(KEY_CA_PRIVATE_KEY, \"\")");
		return string;
	}

	public static final void setCaPrivateKey(Context ctx, String str) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		Intrinsics.checkParameterIsNotNull(str, "privateKey");
		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putString(KEY_CA_PRIVATE_KEY, str);
		editor.apply();
	}

	public static final boolean isNeverShowCaDialog(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		return getPrefs(ctx).getBoolean(KEY_NEVER_SHOW_CA_DIALOG, false);
	}

	public static final void setNeverShowCaDialog(Context ctx, boolean flag) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putBoolean(KEY_NEVER_SHOW_CA_DIALOG, flag);
		editor.apply();
	}

	public static final Set<String> getExcludedApps(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		// The default HashSet makes a missing key return an empty set. The set returned by
		// getStringSet must not be changed in place, which is why the add and remove methods build
		// a new set instead.
		Set<String> excludedApps = getPrefs(ctx).getStringSet(KEY_EXCLUDED_APPS, new HashSet<>());
		if (excludedApps == null) {
			Intrinsics.throwNpe();
			throw null;
		}

		return excludedApps;
	}

	public static final void addExcludedApp(Context ctx, String app) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		Intrinsics.checkParameterIsNotNull(app, "app");
		Set excludedApps = getExcludedApps(ctx);
		// Kotlin's plus returns a new set with the old elements and app. When app is already
		// present, the existing set is written back unchanged, so duplicates are never stored.
		if (!excludedApps.contains(app)) {
			excludedApps = kotlin.collections.SetsKt.plus(excludedApps, app);
		}

		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putStringSet(KEY_EXCLUDED_APPS, excludedApps);
		editor.apply();
	}

	public static final void removeExcludedApp(Context ctx, String app) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		Intrinsics.checkParameterIsNotNull(app, "app");
		Set excludedApps = getExcludedApps(ctx);
		// For an app that is present, minus returns a copy without it; removing an app that is
		// absent writes the stored set back unchanged.
		if (excludedApps.contains(app)) {
			excludedApps = kotlin.collections.SetsKt.minus(excludedApps, app);
		}

		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putStringSet(KEY_EXCLUDED_APPS, excludedApps);
		editor.apply();
	}

	// The user's excluded apps together with a built-in list of apps
	public static final Set<String> getDefaultExcludedApps(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		Set<String> excludedApps = getExcludedApps(ctx);
		// The built-in package names are rebuilt on every call and never written to preferences,
		// so editing this list changes the result without touching stored data.
		HashSet<String> set = new HashSet<>();
		set.add("com.samsung.android.spay");
		set.add("net.daum.android.map");
		set.add("com.kakao.taxi");
		set.add("com.kakao.taxi.driver");
		set.add("com.shinhan.sbanking");
		set.add("com.rainist.banksalad2");
		set.add("com.apple.android.music");
		set.add("com.twitter.android");
		set.add("com.kakao.story");
		set.add("com.instagram.android");
		set.add("com.netflix.mediaclient");
		set.add("com.android.vending");
		set.add("com.instagram.android");
		set.add("com.facebook.katana");
		set.add("com.markmount.wadiz");
		set.add("kr.co.nowcom.mobile.afreeca");
		set.add("tv.twitch.android.app");
		set.add("com.lguplus.mobile.cs");
		set.add("com.benchbee.AST");
		set.add("com.nia.main");
		set.add("org.speedspot.speedspot");
		set.add("org.speedspot.speedanalytics");
		set.add("org.zwanoo.android.speedtest");
		set.add("com.netflix.Speedtest");
		set.add("uk.co.broadbandspeedchecker");
		set.add("com.internet.speedtest.check.wifi.meter");
		set.add("com.internet.speedtest.networkmaster");
		set.add("org.speedspot.speedspotspeedtest");
		set.add("internet.speed.test");
		Intrinsics.checkParameterIsNotNull(excludedApps, "$this$plus");
		Intrinsics.checkParameterIsNotNull(set, "elements");
		Intrinsics.checkParameterIsNotNull(set, "$this$collectionSizeOrNull");
		// expectedSize is the stored count plus the built-in count: for example, 3 stored apps
		// plus 28 distinct built-ins gives 31.
		Integer size = set.size();
		int expectedSize;
		if (size != null) {
			int sizeValue = size;
			expectedSize = excludedApps.size() + sizeValue;
		} else {
			expectedSize = excludedApps.size() * 2;
		}
		// Kotlin's mapCapacity turns the expected count into a hash capacity large enough to hold
		// that many entries without resizing.
		int capacity = kotlin.collections.MapsKt.mapCapacity(expectedSize);
		LinkedHashSet<String> result = new LinkedHashSet<>(capacity);
		// Stored apps are added first and built-ins after, so the LinkedHashSet gives user entries
		// before built-ins, and a package in both appears once.
		result.addAll(excludedApps);
		Intrinsics.checkParameterIsNotNull(result, "$this$addAll");
		Intrinsics.checkParameterIsNotNull(set, "elements");
		result.addAll(set);
		// A new set is returned on each call, so callers may change it without affecting stored
		// preferences.
		return result;
	}

	public static final String getCurrentProfile(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		// Returns basic until setCurrentProfile stores another name.
		String string = getPrefs(ctx).getString(KEY_CURRENT_PROFILE, "basic");
		Intrinsics.checkExpressionValueIsNotNull(string, "pref.getString(KEY_CURRE\u2026_SNIPER_PROFILE, \"basic\")");
		return string;
	}

	public static final void setCurrentProfile(Context ctx, String currentProfile) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		Intrinsics.checkParameterIsNotNull(currentProfile, "currentProfile");
		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putString(KEY_CURRENT_PROFILE, currentProfile);
		editor.apply();
	}

	public static final Set<String> getSniperProfiles(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		// Works like getExcludedApps: an empty set when the key is missing, and the returned set
		// must be copied before it is changed.
		Set<String> profiles = getPrefs(ctx).getStringSet(KEY_SNIPER_PROFILES, new HashSet<>());
		if (profiles == null) {
			Intrinsics.throwNpe();
			throw null;
		}

		return profiles;
	}

	public static final void addSniperProfile(Context ctx, String profile) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		Intrinsics.checkParameterIsNotNull(profile, "profile");
		Set profiles = getSniperProfiles(ctx);
		// Adding a profile that is already present writes the set back unchanged; otherwise plus
		// builds a copy with the new name.
		if (!profiles.contains(profile)) {
			profiles = kotlin.collections.SetsKt.plus(profiles, profile);
		}

		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putStringSet(KEY_SNIPER_PROFILES, profiles);
		editor.apply();
	}

	public static final void removeSniperProfile(Context ctx, String profile) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		Intrinsics.checkParameterIsNotNull(profile, "profile");
		Set profiles = getSniperProfiles(ctx);
		// Removing an absent profile just writes the existing set back unchanged.
		if (profiles.contains(profile)) {
			profiles = kotlin.collections.SetsKt.minus(profiles, profile);
		}

		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putStringSet(KEY_SNIPER_PROFILES, profiles);
		editor.apply();
	}

	public static final boolean isGettingStartedCompleted(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		return getPrefs(ctx).getBoolean(KEY_GETTING_STARTED_COMPLETED, false);
	}

	public static final void setGettingStartedCompleted(Context ctx, boolean completed) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putBoolean(KEY_GETTING_STARTED_COMPLETED, completed);
		editor.apply();
	}

	public static final boolean isNotificationAllowed(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		return getPrefs(ctx).getBoolean(KEY_NOTIFICATION_ALLOWED, false);
	}

	public static final void setNotificationAllowed(Context ctx, boolean b) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putBoolean(KEY_NOTIFICATION_ALLOWED, b);
		editor.apply();
	}

	public static final Set<String> getNeverShowAds(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		// Returns an empty set when the key is missing; like the other sets, it must be copied
		// before it is changed.
		Set<String> neverShowAds = getPrefs(ctx).getStringSet(KEY_NEVER_SHOW_ADS, new HashSet<>());
		if (neverShowAds == null) {
			Intrinsics.throwNpe();
			throw null;
		}

		return neverShowAds;
	}

	/**
	 * This class has no matching remove method, so entries only accumulate.
	 */
	public static final void addNeverShowAd(Context ctx, String ad) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		Intrinsics.checkParameterIsNotNull(ad, "ad");
		Set neverShowAds = getNeverShowAds(ctx);
		if (!neverShowAds.contains(ad)) {
			neverShowAds = kotlin.collections.SetsKt.plus(neverShowAds, ad);
		}

		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putStringSet(KEY_NEVER_SHOW_ADS, neverShowAds);
		editor.apply();
	}

	/**
	 * Always stores true; nothing in this class reads or clears the flag.
	 */
	public static final void setDidReview(Context ctx) {
		Intrinsics.checkParameterIsNotNull(ctx, "ctx");
		SharedPreferences.Editor editor = getPrefs(ctx).edit();
		editor.putBoolean(KEY_DID_REVIEW, true);
		editor.apply();
	}

	static {
		// These strings are the keys on disk: renaming a constant is harmless, but changing a
		// string value orphans anything already saved under the old one.
		PREFS_NAME = "Sniper";
		KEY_DNS_INDEX = "DNS_IDX";
		KEY_EXCLUDED_APPS = "EXCLUDED_APPS";
		KEY_DID_REVIEW = "DID_REVIEW";
		KEY_NEVER_SHOW_ADS = "NEVER_SHOW_ADDS";
		KEY_CHECK_FCM_SUBSCRIBE = "CHECK_FCM_SUBSCRIBE";
		KEY_SNIPER_PROFILES = "SNIPER_PROFILES";
		KEY_CURRENT_PROFILE = "CHECK_CURRENT_PROFILE";
		KEY_GETTING_STARTED_COMPLETED = "CHECK_GETTING_STARTED_COMPLETED";
		KEY_NOTIFICATION_ALLOWED = "CHECK_NOTIFICATION_ALLOWED";
		KEY_VPN_SERVICE_ON = "IS_VPN_SERVICE_ON";
		KEY_ALWAYS_ON_VPN_ON = "IS_ALWAYS_ON_VPN_ON";
		KEY_DNS_ENDPOINT = "DNS_ENDPOINT";
		KEY_CA_CERT = "CA_CERT";
		KEY_CA_PRIVATE_KEY = "CA_PRIVATE_KEY";
		KEY_NEVER_SHOW_CA_DIALOG = "NEVER_SHOW_CA_DIALOG";
	}
}
