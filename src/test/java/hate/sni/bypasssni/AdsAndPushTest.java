/*
 * Robolectric tests of MainActivity's remote-config ads and of push handling. start writes a
 * config to a temp file named by the remoteconfig.file system property and builds the activity,
 * and await advances the main looper's fake clock. Firebase Analytics events and messaging logs
 * are checked through ShadowLog lines. The popup test drives the VPN switch through real
 * LocalVpnService start commands, so the activity sees genuine on and off states. The push tests
 * call MyFirebaseMessagingService directly and inspect the posted notification.
 */
package hate.sni.bypasssni;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsAndPushTest {
    static final String PNG_1X1 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /**
     * Each call decodes the constant into a new temp file, so the banner and popup images are
     * separate files and one can be deleted on its own.
     */
    static String png() throws Exception {
        File f = File.createTempFile("ad_image", ".png");
        Files.write(f.toPath(), Base64.getDecoder().decode(PNG_1X1));
        return "file://" + f.getAbsolutePath();
    }

    /**
     * event() looks for banner id b1 and popup id p1. The image fields take file URLs from png or
     * a path that does not exist.
     */
    static String ads(String bannerImage, String popupImage) {
        return "{\"ads\":{\"banner\":{\"id\":\"b1\",\"image\":\"" + bannerImage + "\",\"url\":\"https://ads.example/b\"},"
                + "\"popup_after_off\":{\"id\":\"p1\",\"image\":\"" + popupImage + "\",\"url\":\"https://ads.example/p\"}}}";
    }

    /** Starts MainActivity with the given remote config, as fetched from the (stand-in) backend. */
    static MainActivity start(String remoteConfig) throws Exception {
        // The property is cleared in finally, so a later start never sees this test's config.
        File f = File.createTempFile("remote_config", ".json");
        Files.write(f.toPath(), remoteConfig.getBytes(UTF_8));
        System.setProperty("remoteconfig.file", f.getPath());
        // Picasso is initialised through its content provider, which Robolectric only creates when
        // asked.
        Robolectric.setupContentProvider(PicassoProvider.class);
        try {
            return Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            System.clearProperty("remoteconfig.file");
        }
    }

    /** Lets time pass (50 ms a step) until done: Picasso delivers after a delay on the fake clock. */
    static void await(int steps, BooleanSupplier done) throws InterruptedException {
        // Each step sleeps 50 ms of real time for background loading and then advances the main
        // looper by 50 ms. 100 steps therefore allow about five seconds.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static long logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    /**
     * Matches lines that begin with the event name and a space and contain "id=" plus the id. An
     * empty id matches every such event, which the no-ads test uses to count any banner display.
     */
    static long event(String name, String id) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(l -> l.msg.startsWith(name + " ") && l.msg.contains("id=" + id)).count();
    }

    /** Clicks the VPN switch and lets the service handle the intent the activity sent. */
    static void toggle(MainActivity activity, ServiceController<LocalVpnService> service) {
        activity.findViewById(R.id.btn_switch).performClick();
        // The activity only sends an intent. The test hands it to the service controller so
        // onStartCommand actually runs, then idles so the broadcasts reach the activity.
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertOpened(MainActivity activity, String url) {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(url), view.getData());
    }

    @Test
    public void remoteConfigBannerShowsThenClickOpensUrlAndCloseHidesIt() throws Exception {
        MainActivity activity = start(ads(png(), png()));
        View layout = activity.findViewById(R.id.ads_layout);
        await(100, () -> layout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(1, event("ads_banner_displayed", "b1"));

        layout.performClick();
        assertOpened(activity, "https://ads.example/b");
        assertEquals(1, event("ads_banner_clicked", "b1"));

        activity.findViewById(R.id.ads_close).performClick();
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void noAdsValueOrUnloadableBannerImageShowsNoBanner() throws Exception {
        String missing = "file:///nonexistent/ad.png";
        // Two configs are tried: one with no ads key, and one whose images both point at a missing
        // file. Neither may show the banner.
        for (String config : new String[]{"{\"other\":\"1\"}", ads(missing, missing)}) {
            MainActivity activity = start(config);
            // await with a check that is never true just lets 20 steps, about one second, pass.
            await(20, () -> false);
            assertEquals(config, View.GONE, activity.findViewById(R.id.ads_layout).getVisibility());
        }
        assertEquals(0, event("ads_banner_displayed", ""));
    }

    @Test
    public void switchingVpnOffShowsPopupUntilNeverShowIsChosen() throws Exception {
        // A null prepare result means VPN permission is already granted, so establish() yields an
        // interface.
        ShadowVpnService.setPrepareResult(null);
        String popupImage = png();
        MainActivity activity = start(ads(png(), popupImage));
        // Once the banner shows, the popup image preloaded with it is cached: the file may go.
        await(100, () -> activity.findViewById(R.id.ads_layout).getVisibility() == View.VISIBLE);
        assertTrue(new File(Uri.parse(popupImage).getPath()).delete());
        activity.findViewById(R.id.btn_switch).performClick();
        // The first click starts the service. The controller is built from that intent, so later
        // toggles reach the same service instance.
        ServiceController<LocalVpnService> service = VpnToggleTest.runService(shadowOf(activity).getNextStartedService());
        try {
            // This toggle switches the VPN off, which should bring up the popup.
            toggle(activity, service);
            await(100, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue("popup shown after switch-off", popup != null && popup.isShowing());
            assertEquals(1, event("ads_popup_displayed", "p1"));

            popup.findViewById(R.id.ads_popup_button_show_details).performClick();
            assertOpened(activity, "https://ads.example/p");
            assertEquals(1, event("ads_popup_clicked", "p1"));
            popup.findViewById(R.id.ads_popup_button_close).performClick();
            assertFalse(popup.isShowing());

            // Switching on and then off again shows a closed popup once more on the next
            // switch-off.
            toggle(activity, service);
            toggle(activity, service);
            AlertDialog first = popup;
            await(100, () -> ShadowAlertDialog.getLatestAlertDialog() != first);
            popup = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue("popup shown again after close", popup != first && popup.isShowing());
            popup.findViewById(R.id.ads_popup_button_nevershow).performClick();
            assertFalse(popup.isShowing());
            assertTrue(SniperPrefs.getNeverShowAds(activity).contains("p1"));

            // After "never show" is chosen, another switch-off shows no new dialog, and the
            // display count stays at the two earlier popups.
            toggle(activity, service);
            toggle(activity, service);
            await(20, () -> false);
            assertSame(popup, ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(2, event("ads_popup_displayed", "p1"));
        } finally {
            // The stop intent in finally resets running and the static interface for the tests
            // that follow.
            service.withIntent(new Intent(activity, LocalVpnService.class).putExtra("stop", true)).startCommand(0, 9);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pushDataMessageNotifiesOnlyWhenAllowedAndNewTokenResubscribes() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Hello");
        data.put("content", "New profile");
        data.put("url", "https://news.example/1");
        data.put("imgSrc", png());

        // With notifications not yet allowed, the message posts nothing.
        fcm.onMessageReceived(new RemoteMessage("sender", data, null));
        assertEquals(0, notifications.size());

        SniperPrefs.setNotificationAllowed(ctx, true);
        // The same data is sent again after allowing notifications. The notification is then
        // expected under id 9999, with a picture and a tap intent that opens the URL.
        fcm.onMessageReceived(new RemoteMessage("sender", data, "body"));
        Notification n = notifications.getNotification(9999);
        assertEquals("SniperNotification", n.getChannelId());
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New profile", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull("big picture attached", n.extras.get(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("https://news.example/1"), tap.getData());

        // Counting before and after shows that onNewToken subscribes to the topic one more time.
        long before = logged("FirebaseMessaging", "Sniper-Android");
        fcm.onNewToken("new-token");
        assertEquals(before + 1, logged("FirebaseMessaging", "Sniper-Android"));
    }

    @Test
    public void appStartLogsTokenAndSubscribesToTopicOnlyOnce() {
        SniperApp app = (SniperApp) RuntimeEnvironment.getApplication();
        // Idling lets the application's startup token and subscription callbacks run.
        shadowOf(Looper.getMainLooper()).idle();
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(1, logged("FCM", "Token: " + token));
        assertTrue(SniperPrefs.isFcmSubscribeChecked(app));
        assertEquals(1, logged("FirebaseMessaging", "subscribed to topic Sniper-Android"));
        assertEquals(1, logged("FirebaseAnalytics", "FCM_topic_subscribed"));

        // Running onCreate again logs the token a second time but does not subscribe again, since
        // the subscribe-checked flag is now set.
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, logged("FCM", "Token: " + token));
        assertEquals(1, logged("FirebaseMessaging", "subscribed to topic Sniper-Android"));
    }
}
