/*
 * Splash screen with two paths. Without the pro profile among the stored profiles, it schedules
 * NextScreenTask to run after one second. With it, it builds a Retrofit client, stores it in
 * SniperApp.ProfileApiHolder, loads the profile file from app storage and posts a device
 * authorization request. That request's body is a JSON object holding the hashed network profile
 * and the device's Android ID, and its reply goes to AuthorizeDeviceCallback with this activity.
 * The timer from scheduleNextScreen is cancelled when the activity is destroyed.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import kotlin.jvm.internal.Intrinsics;

import i.hate.sni.bypasssni.analytics.AnalyticsLogger;
import i.hate.sni.bypasssni.certificate.ProfileKt;
import i.hate.sni.bypasssni.retrofit.SniperProfileAPI;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONObject;

import retrofit2.converter.gson.GsonConverterFactory;

public final class IntroActivity extends AppCompatActivity {
    /**
     * Set only by scheduleNextScreen; it stays null on the pro path unless that method is called
     * later.
     */
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        Window window = getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window, "window");
        window.setExitTransition(null);
        File filesDir = getFilesDir();
        Intrinsics.checkExpressionValueIsNotNull(filesDir, "filesDir");
        // Absolute path of the pro profile inside the app's private files directory;
        // getProfilePath exposes it.
        profilePath = filesDir.getAbsolutePath() + "/sniper_pro.snp";
        Context applicationContext = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        String proProfileName = "sniper_pro.snp";
        if (SniperPrefs.getSniperProfiles(applicationContext).contains(proProfileName)) {
            applicationContext = getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
            AnalyticsLogger.logProAuthenticated(applicationContext);
            retrofit2.Retrofit.Builder profileRetrofitBuilder = new retrofit2.Retrofit.Builder();
            profileRetrofitBuilder.baseUrl(getString(R.string.api_server_host));
            profileRetrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            SniperProfileAPI sniperProfileClient = profileRetrofitBuilder.build().create(SniperProfileAPI.class);
            Intrinsics.checkExpressionValueIsNotNull(sniperProfileClient, "sniperProfileClient");
            // Stored in a static holder so other code can reach the same client.
            SniperApp.ProfileApiHolder.profileApi = sniperProfileClient;
            applicationContext = getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
            // The profile is loaded before SniperApp.AppConfig.hashedNetworkProfile is read below;
            // if that value is still null, the method throws an uninitialized-property exception
            // and sends no request.
            ProfileKt.loadProfile(applicationContext, profilePath, sniperProfileClient);
            String hashedKey = "sniper_profile_hashed";
            String hashedNetworkProfile = SniperApp.AppConfig.hashedNetworkProfile;
            if (hashedNetworkProfile != null) {
                kotlin.Pair[] pairs = new kotlin.Pair[2];
                pairs[0] = new kotlin.Pair<>(hashedKey, hashedNetworkProfile);
                String uidKey = "device_uid";
                Context appCtx = getApplicationContext();
                Intrinsics.checkExpressionValueIsNotNull(appCtx, "applicationContext");
                Intrinsics.checkParameterIsNotNull(appCtx, "ctx");
                // A null Android ID fails the Kotlin check on the next line.
                String deviceUid = Settings.Secure.getString(appCtx.getContentResolver(), "android_id");
                Intrinsics.checkExpressionValueIsNotNull(deviceUid, "Settings.Secure.getStrin\u2026ttings.Secure.ANDROID_ID)");
                pairs[1] = new kotlin.Pair<>(uidKey, deviceUid);
                // Produces a body such as {"sniper_profile_hashed": <hash>, "device_uid": <id>}.
                okhttp3.RequestBody body = createJsonRequestBody(Arrays.copyOf(pairs, pairs.length));
                Intrinsics.checkExpressionValueIsNotNull(body, "createJsonRequestBody(\n \u2026xt)\n                    )");
                // The call is asynchronous, and returning here skips scheduleNextScreen, so what
                // happens next depends on the callback.
                sniperProfileClient.authorizeDeviceAPI(body).enqueue(new AuthorizeDeviceCallback(this));
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("hashedNetworkProfile");
            throw null;
        }
        scheduleNextScreen();
    }

    /**
     * Each call replaces the timer field with a new Timer, so onDestroy cancels only the latest
     * one; the task runs on the timer's background thread, not the UI thread.
     */
    public final void scheduleNextScreen() {
        this.timer = new Timer();
        Timer timer = this.timer;
        if (timer != null) {
            timer.schedule(new NextScreenTask(this), 1000L);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer's thread with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Same caching as in the other activities: the first lookup per id is stored, and null results
     * are searched again on each call.
     */
    public View findCachedViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    private HashMap viewCache;
    private String profilePath = "";

    public final String getProfilePath() {
        return profilePath;
    }

    /**
     * Builds a UTF-8 JSON request body from key-value pairs. mapOf keeps the last value for a
     * duplicate key, and JSONObject serializes the resulting map. With no pairs the body is {}.
     */
    public final okhttp3.RequestBody createJsonRequestBody(kotlin.Pair<String, String>... params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        return okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(kotlin.collections.MapsKt.mapOf(Arrays.copyOf(params, params.length))).toString());
    }

}
