/*
 * Robolectric tests of switching the local VPN on and off from the main screen's switch button,
 * the quick settings tile and the always-on receiver. They also cover the consent, root CA and
 * declined dialogs these paths can show. A start is checked by reading the intent sent to
 * LocalVpnService and, where needed, by running the service through runService so that
 * ShadowTunBuilder.config shows the DNS servers and excluded apps it was given. A stop is an
 * intent to the same service with a true "stop" extra. ShadowVpnService.setPrepareResult decides
 * whether consent is needed: null means it is already granted.
 */
package hate.sni.bypasssni;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Button;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.service.quicksettings.Tile;
import android.support.v4.content.LocalBroadcastManager;

import com.android.internal.net.VpnConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import i.hate.sni.bypasssni.view.AutoResizeTextView;
import i.hate.sni.bypasssni.view.RootCaInstallDialog;

import java.util.Collections;

import hate.sni.bypasssni.device.ShadowTunBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VpnToggleTest {
    /**
     * Registers a package holding only its name in the shadow package manager. The first test uses
     * this to check that an installed app is excluded from the VPN.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs the service for a start intent that the app sent, as the OS would. */
    static ServiceController<LocalVpnService> runService(Intent intent) {
        // Creates the service with the app's intent, then delivers one start command with flags 0
        // and start id 1. It then idles the main looper so that work the service posts, including
        // the changes the screen observes, runs before any assertions.
        ServiceController<LocalVpnService> service = Robolectric.buildService(LocalVpnService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void consentGivenClickStartsVpnWithChosenDnsAndExclusionsThenSecondClickStopsIt() {
        ShadowVpnService.setPrepareResult(null);
        install("com.twitter.android");
        SniperPrefs.setDnsIndex(RuntimeEnvironment.getApplication(), 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = activity.findViewById(R.id.btn_switch);

        // With consent already given, the click sends the start intent directly. The button stays
        // unclickable until the service is running.
        button.performClick();
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(LocalVpnService.class.getName(), start.getComponent().getClassName());
        assertFalse(button.isClickable());
        ServiceController<LocalVpnService> service = runService(start);
        assertTrue(LocalVpnService.isRunning());
        assertEquals(Collections.singletonList("1.1.1.1"), ShadowTunBuilder.config.dnsServers);
        // The package installed above is excluded, while the other package, which is not installed
        // here, is not.
        assertTrue(ShadowTunBuilder.config.disallowedApplications.contains("com.twitter.android"));
        assertFalse(ShadowTunBuilder.config.disallowedApplications.contains("com.netflix.mediaclient"));
        assertEquals(activity.getString(R.string.off), button.getText().toString());
        assertTrue(button.isClickable());

        button.performClick();
        Intent stop = shadowOf(activity).getNextStartedService();
        assertTrue(stop.getBooleanExtra("stop", false));
        // The stop intent goes to the same service instance as start id 2. This ends the service,
        // turns the button back to "on" and clears the stored on flag.
        service.withIntent(stop).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LocalVpnService.isRunning());
        assertEquals(activity.getString(R.string.on), button.getText().toString());
        assertTrue(button.isClickable());
        assertFalse(SniperPrefs.isVpnServiceOn(activity));
    }

    static Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void consentRefusedShowsInfoDialogAndConsentGivenStartsVpn() {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_switch).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // The consent request uses request code 5080, and no service is started before its result
        // arrives.
        assertEquals(5080, ask.requestCode);
        assertNull(nextService());

        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        // A refusal shows VpnDeclinedDialog. Its ask button sends a mail whose text includes the
        // OS version, and its close button dismisses the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VpnDeclinedDialog);
        dialog.findViewById(R.id.btn_ask).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("* OS Version: 35"));
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());

        // A later OK result for the same request still starts the service.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(LocalVpnService.class.getName(), nextService().getComponent().getClassName());
    }

    @Test
    public void proProfileWithoutCaAsksToInstallItFirst() {
        ShadowVpnService.setPrepareResult(null);
        // With the pro profile selected and no CA stored, the switch shows RootCaInstallDialog
        // instead of starting the VPN.
        SniperPrefs.setCurrentProfile(RuntimeEnvironment.getApplication(), "sniper_pro.snp");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_switch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RootCaInstallDialog);
        assertNull(nextService());

        // Install creates and stores a PEM certificate and a private key. It then starts an
        // activity for result with request code 100, carrying the same certificate bytes under
        // "CERT", and an OK result starts the service.
        dialog.findViewById(R.id.btn_install).performClick();
        assertTrue(SniperPrefs.getCaCert(activity).startsWith("-----BEGIN CERTIFICATE-----"));
        assertTrue(SniperPrefs.getCaPrivateKey(activity).contains("PRIVATE KEY"));
        ShadowActivity.IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, install.requestCode);
        assertEquals(SniperPrefs.getCaCert(activity), new String(install.intent.getByteArrayExtra("CERT")));
        shadowOf(activity).receiveResult(install.intent, Activity.RESULT_OK, null);
        assertEquals(LocalVpnService.class.getName(), nextService().getComponent().getClassName());

        activity.findViewById(R.id.btn_switch).performClick();
        // Skip forever stores a flag and starts the service at once. ShadowDialog.reset clears the
        // latest dialog, so the null check below shows that the next click opens no dialog at all.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_skip_forever).performClick();
        assertTrue(SniperPrefs.isNeverShowCaDialog(activity));
        assertEquals(LocalVpnService.class.getName(), nextService().getComponent().getClassName());
        ShadowDialog.reset();
        activity.findViewById(R.id.btn_switch).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LocalVpnService.class.getName(), nextService().getComponent().getClassName());
    }

    @Test
    public void serviceStopsByItselfWhenRevokedAndLogsHeartbeats() {
        ShadowVpnService.setPrepareResult(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceController<LocalVpnService> service = runService(new Intent(activity, LocalVpnService.class));
        Button button = activity.findViewById(R.id.btn_switch);
        assertEquals(activity.getString(R.string.off), button.getText().toString());

        // Running NetworkCheckTask directly leaves the service running. One VpnServiceTickTask run
        // raises heartbeatCount to 1 and logs a vpn_heartbeat event under the FirebaseAnalytics
        // tag.
        new NetworkCheckTask(service.get()).run();
        assertTrue(LocalVpnService.isRunning());
        new VpnServiceTickTask(service.get()).run();
        assertEquals(1, service.get().heartbeatCount);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("vpn_heartbeat")));

        // onRevoke, which the system calls when it takes the VPN away, stops the service by
        // itself. It clears the static vpnInterface, turns the button back to "on" and logs
        // vpn_stop.
        service.get().onRevoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LocalVpnService.isRunning());
        assertNull(LocalVpnService.vpnInterface);
        assertEquals(activity.getString(R.string.on), button.getText().toString());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("vpn_stop")));
    }

    @Test
    public void tileStartsAndStopsVpnAndOpensAppWithoutConsent() {
        ShadowVpnService.setPrepareResult(null);
        SniperTileService tile = Robolectric.buildService(SniperTileService.class).create().get();
        // The tile starts inactive while the VPN is off. Each click toggles the tile state and the
        // stored on flag and sends either a start intent or a stop intent.
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        tile.onClick();
        assertEquals(LocalVpnService.class.getName(), nextService().getComponent().getClassName());
        assertTrue(SniperPrefs.isVpnServiceOn(tile));
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        tile.onClick();
        assertTrue(nextService().getBooleanExtra("stop", false));
        assertFalse(SniperPrefs.isVpnServiceOn(tile));
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

        // When consent is needed, the tile starts no service. Instead it shows a toast and opens
        // the main screen, where consent can be asked.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        tile.onClick();
        assertNull(nextService());
        assertEquals("VPN 동의가 필요합니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alwaysOnBroadcastStopsAndStartsOnlyWhenAlwaysOnAndLeftOn() {
        Application app = RuntimeEnvironment.getApplication();
        AlwaysOnVPNControlReceiver receiver = new AlwaysOnVPNControlReceiver();
        // A stop action sends a stop intent even though no flags are set.
        receiver.onReceive(app, new Intent().putExtra("ControlAction", "stop"));
        assertTrue(nextService().getBooleanExtra("stop", false));

        SniperPrefs.setVpnServiceOn(app, true);
        SniperPrefs.setAlwaysOnVpnOn(app, false);
        // Start is ignored while always-on is off, even though the VPN was left on.
        receiver.onReceive(app, new Intent().putExtra("ControlAction", "start"));
        assertNull(nextService());

        SniperPrefs.setAlwaysOnVpnOn(app, true);
        // The boot broadcast, with both flags set, sends a start intent without the "stop" extra.
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = nextService();
        assertEquals(LocalVpnService.class.getName(), start.getComponent().getClassName());
        assertFalse(start.getBooleanExtra("stop", false));
    }

    @Test
    public void mainScreenOpensBugReportSettingsOnceAndRecommend() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        // Registers a mail app for mailto SENDTO so that the bug report has a target to resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:")), mailApp);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.bug_report).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("[Android] Bug Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Advances the looper clock by two seconds after the bug report. The two quick settings
        // clicks that follow open SettingActivity only once.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        activity.findViewById(R.id.setting).performClick();
        activity.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onClickRecommend(null);
        AlertDialog recommend = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 opens the store page and stores DID_REVIEW in the "Sniper" preferences. Item 1
        // shares the recommend text.
        recommend.getListView().performItemClick(null, 0, 0);
        assertEquals("https://play.google.com/store/apps/details?id=i.hate.sni.bypasssni", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(app.getSharedPreferences("Sniper", 0).getBoolean("DID_REVIEW", false));
        recommend.getListView().performItemClick(null, 1, 1);
        assertEquals(activity.getString(R.string.recommend_share_desc), shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void destroyedMainScreenStopsTakingVpnStatus() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Intent status = new Intent("broadcast_vpn_status").putExtra("Status", "RUNNING");
        // sendBroadcastSync delivers at once. Before destroy the status is taken; after destroy a
        // STOPPED broadcast leaves it at RUNNING.
        LocalBroadcastManager.getInstance(screen.get()).sendBroadcastSync(status);
        assertEquals("RUNNING", MainActivity.getVpnStatus(screen.get()));
        screen.pause().stop().destroy();
        LocalBroadcastManager.getInstance(screen.get()).sendBroadcastSync(status.putExtra("Status", "STOPPED"));
        assertEquals("RUNNING", MainActivity.getVpnStatus(screen.get()));
    }

    @Test
    public void mainScreenTextShrinksToFitAndRegainsItsSizeForShortText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AutoResizeTextView desc = activity.findViewById(R.id.desc1);
        float size = desc.getTextSize();
        // One hundred copies of a word, laid out in a 300 by 30 box, shrink the text. Setting the
        // short string brings back exactly the original size, compared with delta 0.
        desc.setText(String.join(" ", Collections.nCopies(100, "blocked")));
        desc.layout(0, 0, 300, 30);
        assertTrue(desc.getTextSize() < size);
        desc.setText(activity.getString(R.string.desc_on_1));
        assertEquals(size, desc.getTextSize(), 0f);
    }
}
