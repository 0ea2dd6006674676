package hate.sni.bypasssni;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.FileWriter;
import java.lang.ref.WeakReference;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import i.hate.sni.bypasssni.networkprofile.ProfileUpdateTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Polls the condition up to 200 times with 50 ms sleeps, about ten seconds in all, and fails
     * the test if it never holds. After each sleep it idles the main looper so that posted
     * callbacks and task results can run. The condition is checked before the first sleep, so one
     * that already holds returns at once.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("timed out");
    }

    /** Launches the splash and returns the screen it opens after its delay. */
    static Intent launch() throws InterruptedException {
        // Drains intents started before this launch so that the one returned below is the splash's
        // own. The body is empty because getNextStartedActivity removes each intent it returns.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens opened before this launch
        }
        Robolectric.buildActivity(IntroActivity.class).setup();
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // The assignment inside the condition both tests for a start and keeps the first intent
        // the splash starts after its delay.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstStartGoesThroughGettingStartedToMainScreenOnce() throws Exception {
        Intent next = launch();
        assertEquals(GettingStartedActivity.class.getName(), next.getComponent().getClassName());
        GettingStartedActivity steps = Robolectric.buildActivity(GettingStartedActivity.class, next).setup().get();

        // The first press shows the notification dialog. Confirming it sets the notification flag
        // but leaves getting started incomplete, and the same button then turns into the VPN
        // button.
        steps.findViewById(R.id.getting_started_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SniperPrefs.isNotificationAllowed(steps));
        assertFalse(SniperPrefs.isGettingStartedCompleted(steps));

        // A non-null prepare result makes the system report that VPN consent is still needed, so
        // the button asks with this intent.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        View vpnButton = steps.findViewById(R.id.getting_started_btn);
        assertEquals(steps.getString(R.string.getting_started_vpn_btn), ((android.widget.Button) vpnButton).getText().toString());
        vpnButton.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(steps).getNextStartedActivityForResult();
        assertEquals("android.net.vpn.PREPARE", ask.intent.getAction());
        // Even a cancelled consent completes getting started, opens the main screen and finishes
        // this screen.
        shadowOf(steps).receiveResult(ask.intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(SniperPrefs.isGettingStartedCompleted(steps));
        assertEquals(MainActivity.class.getName(), shadowOf(steps).getNextStartedActivity().getComponent().getClassName());
        assertTrue(steps.isFinishing());

        // Because the completed flag is now stored, a second launch goes straight to the main
        // screen.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void gettingStartedSubButtonsGoOnWithoutConsent() {
        GettingStartedActivity steps = Robolectric.buildActivity(GettingStartedActivity.class).setup().get();
        // The sub button is pressed once per step, skipping notifications and then VPN consent.
        // Nothing is granted, yet getting started still completes.
        steps.findViewById(R.id.getting_started_sub_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        steps.findViewById(R.id.getting_started_sub_btn).performClick();
        assertFalse(SniperPrefs.isNotificationAllowed(steps));
        assertTrue(SniperPrefs.isGettingStartedCompleted(steps));
        assertEquals(MainActivity.class.getName(), shadowOf(steps).getNextStartedActivity().getComponent().getClassName());
    }

    /** Stores a pro profile with a version, so that launch asks for the DNS endpoints. */
    static File storeProProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File profile = new File(app.getFilesDir(), "sniper_pro.snp");
        try (FileWriter out = new FileWriter(profile)) {
            // The profile carries SNP_VERSION "1.2.0" with an empty rule list, and the launch test
            // later expects that version in AppConfig.
            out.write("{\"SNP_VERSION\":\"1.2.0\",\"rules\":[]}\n");
        }
        SniperPrefs.addSniperProfile(app, "sniper_pro.snp");
        SniperPrefs.setCurrentProfile(app, "sniper_pro.snp");
        android.provider.Settings.Secure.putString(app.getContentResolver(), "android_id", "5f3c2a1b9d8e7f60");
        return profile;
    }

    @Test
    public void proProfileAtLaunchFetchesDnsAndIsRefusedByLicenceServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File profile = storeProProfile();
        // The server is stopped in the finally block so that a failed assertion does not leave
        // port 18089 bound for the next test.
        ApiServer server = ApiServer.start(18089);
        try {
            Intent next = launch();
            await(() -> "1.1.1.1".equals(SniperPrefs.getDnsEndpoint(app)));
            assertEquals(GettingStartedActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("1.2.0", SniperApp.AppConfig.networkProfileVersion);
            // The profile hash is kept as a 64-character string.
            assertEquals(64, SniperApp.AppConfig.hashedNetworkProfile.length());
            // A refused pro profile loses its file and its list entry, and the current profile
            // falls back to "basic".
            assertFalse(profile.exists());
            assertFalse(SniperPrefs.getSniperProfiles(app).contains("sniper_pro.snp"));
            assertEquals("basic", SniperPrefs.getCurrentProfile(app));
        } finally {
            server.stop();
        }
    }

    @Test
    public void proProfileAtLaunchWithDnsServerErrorKeepsEndpointAndGoesOn() throws Exception {
        storeProProfile();
        // Points the server at a DNS list file that does not exist, so the DNS request fails. The
        // property is cleared in the finally block so that later servers read their default.
        System.setProperty("apiserver.dnsservers", "target/missing-dnsservers.json");
        ApiServer server = ApiServer.start(18089);
        try {
            assertEquals(GettingStartedActivity.class.getName(), launch().getComponent().getClassName());
            // There is no state change to wait for, so a fixed sleep followed by an idle gives the
            // failed request time to finish before the endpoint is checked.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("8.8.8.8", SniperPrefs.getDnsEndpoint(RuntimeEnvironment.getApplication()));
        } finally {
            System.clearProperty("apiserver.dnsservers");
            server.stop();
        }
    }

    @Test
    public void proProfileAtLaunchWithoutNetworkClosesSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This profile has no SNP_VERSION and no server is started. The splash finishes itself,
        // the version stays "0.1.0" and the profile is kept.
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "sniper_pro.snp"))) {
            out.write("{\"name\":\"pro\"}\n");
        }
        SniperPrefs.addSniperProfile(app, "sniper_pro.snp");
        android.provider.Settings.Secure.putString(app.getContentResolver(), "android_id", "5f3c2a1b9d8e7f60");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        await(intro::isFinishing);
        assertEquals("0.1.0", SniperApp.AppConfig.networkProfileVersion);
        assertTrue(SniperPrefs.getSniperProfiles(app).contains("sniper_pro.snp"));
    }

    @Test
    public void profileUpdateRefusedByLicenceServerStillGoesOn() throws Exception {
        ApiServer server = ApiServer.start(18089);
        try {
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            // Discards the intent the splash started on its own, so the final await sees only a
            // start that follows the task.
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            View bar = intro.findViewById(R.id.activity_intro_progressbar);
            // Builds the task by hand with the splash as its activity, the server host from
            // resources, the splash's profile path and its progress bar.
            ProfileUpdateTask task = new ProfileUpdateTask(new WeakReference<>(intro.getApplicationContext()), new WeakReference<>(intro),
                    intro.getString(R.string.api_server_host), intro.getProfilePath(), new WeakReference<>(bar));
            task.execute();
            // The bar is shown as soon as execute is called and hidden once the task finishes.
            assertEquals(View.VISIBLE, bar.getVisibility());
            await(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
            assertEquals(View.GONE, bar.getVisibility());
            assertFalse(new File(intro.getProfilePath()).exists());
            // After the refusal the profile file is gone, yet a next screen is still started.
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        } finally {
            server.stop();
        }
    }
}
