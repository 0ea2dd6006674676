/*
 * At process start, requests the Firebase instance ID and hands the result to FcmTokenLogger. It
 * subscribes to the "Sniper-Android" topic only while SniperPrefs reports the subscription as
 * unchecked, and FcmSubscribeListener receives that outcome. The nested classes hold mutable
 * static fields that the whole process shares.
 */
package hate.sni.bypasssni;

import android.app.Application;

import com.google.firebase.iid.FirebaseInstanceId;

import i.hate.sni.bypasssni.retrofit.SniperProfileAPI;

public final class SniperApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        instanceId.getInstanceId().addOnCompleteListener(FcmTokenLogger.INSTANCE);
        if (!SniperPrefs.isFcmSubscribeChecked(this)) {
            com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("Sniper-Android").addOnCompleteListener(new FcmSubscribeListener(this));
        }

    }

    public static final class AppConfig {
        public static String apiKey;
        public static String hashedNetworkProfile;
        public static String networkProfileVersion;
    }

    public static final class ProfileApiHolder {
        public static SniperProfileAPI profileApi;
    }
}
