/*
 * Robolectric tests of the settings screens. Each test builds SettingActivity, or a screen it
 * opens, and checks both the views and the SniperPrefs values behind them. withVpn runs a step
 * while LocalVpnService is really running, which is when a settings change should send a plain
 * restart start; assertRestarted then reads that next started-service intent. withServer starts
 * ApiServer and waits for a dialog with a given message, for flows that reach the network. Small
 * helpers find views, press dialog buttons and fake installed apps through the shadow package
 * manager.
 */
package hate.sni.bypasssni;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.*;
import android.provider.Settings;
import android.security.KeyChain;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.security.Security;
import java.util.*;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import i.hate.sni.bypasssni.certstore.AndroidCAStoreProvider;
import i.hate.sni.bypasssni.view.RootCaInstallDialog;

import static android.content.DialogInterface.*;
import static hate.sni.bypasssni.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static final String PRO = "sniper_pro.snp";

    static Application ctx() { return RuntimeEnvironment.getApplication(); }
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    static SettingActivity settings() { return Robolectric.buildActivity(SettingActivity.class).setup().get(); }
    /**
     * Adds the pro profile and makes it current, the state in which DNS is locked to the pro
     * endpoint.
     */
    static void seedPro() { SniperPrefs.addSniperProfile(ctx(), PRO); SniperPrefs.setCurrentProfile(ctx(), PRO); }
    /**
     * Rows take clicks on the parent of their radio or switch, so the click goes to that parent
     * and not to the button.
     */
    static void clickRow(Activity a, int childId) { ((View) a.findViewById(childId).getParent()).performClick(); }
    static boolean checked(View v, int id) { return ((CompoundButton) v.findViewById(id)).isChecked(); }
    static boolean checked(Activity a, int id) { return ((CompoundButton) a.findViewById(id)).isChecked(); }
    static int shown(Activity a, int id) { return a.findViewById(id).getVisibility(); }
    static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
    /**
     * Idles after the click so anything the button posts has run before the next check.
     */
    static void press(int button) { dialog().getButton(button).performClick(); idle(); }
    static String message() { return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString(); }

    static void withVpn(Runnable step) throws Exception {
        ShadowVpnService.setPrepareResult(null);
        // A start with no extras takes the build path, and the null prepare result lets
        // establish() return an interface.
        ServiceController<LocalVpnService> s = Robolectric.buildService(LocalVpnService.class).create().startCommand(0, 1);
        idle();
        try {
            assertTrue(LocalVpnService.isRunning());
            step.run();
        } finally {
            s.withIntent(new Intent(ctx(), LocalVpnService.class).putExtra("stop", true)).startCommand(0, 2);
            idle();
        }
    }

    /**
     * A restart is a start intent without a true stop extra. getNextStartedService consumes the
     * intent it returns, so each checked change reads its own intent.
     */
    static void assertRestarted() {
        Intent i = shadowOf(ctx()).getNextStartedService();
        assertEquals(LocalVpnService.class.getName(), i.getComponent().getClassName());
        assertFalse(i.getBooleanExtra("stop", false));
    }

    /**
     * Up to 100 rounds of a 50 ms sleep plus idle, then fails if the condition still does not
     * hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) { Thread.sleep(50); idle(); }
        assertTrue(done.getAsBoolean());
    }

    static void withServer(Runnable step, String awaitedMessage) throws Exception {
        // A fixed ANDROID_ID, so requests carry a known device_uid.
        Settings.Secure.putString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ApiServer server = ApiServer.start(18089);
        try {
            step.run();
            // Waits until the latest dialog shows exactly the expected message. The server stays
            // up until then.
            await(() -> dialog().isShowing() && awaitedMessage.equals(message()));
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first search for the first view of the type, optionally with exact text. When text is
     * given, the view must be a TextView for the cast.
     */
    static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type, text);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Asserts the next started activity has the given type and builds it from that same intent, so
     * its extras arrive.
     */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** A labelled app gets a launcher activity. */
    static void install(String pkg, String label) throws Exception {
        // A package with a null label gets no launcher activity, like com.example.service, which
        // then stays out of the excluded-apps list.
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(ctx().getPackageManager());
        pm.installPackage(p);
        if (label == null) return;
        ComponentName c = new ComponentName(pkg, "Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(c, f);
    }

    @Test
    public void dnsRowsStoreIndexAndRestartVpnWhileProLocksToAspear() throws Exception {
        SettingActivity a = settings();
        // The default DNS index selects the first radio.
        assertTrue(checked(a, setting_dns_google_radio));
        clickRow(a, setting_dns_cloudflare_radio);
        assertEquals(1, SniperPrefs.getDnsIndex(a));
        // Without a running VPN, a DNS change starts no service.
        assertNull(shadowOf(ctx()).getNextStartedService());
        withVpn(() -> {
            // Index 0 stands for the first row and 1 for the second. Each click while the VPN runs
            // sends a restart.
            for (int i : new int[]{0, 1}) {
                clickRow(a, i == 0 ? setting_dns_google_radio : setting_dns_cloudflare_radio);
                assertEquals(i == 0, checked(a, setting_dns_google_radio));
                assertEquals(i == 1, checked(a, setting_dns_cloudflare_radio));
                assertEquals(i, SniperPrefs.getDnsIndex(a));
                assertRestarted();
            }
        });

        seedPro();
        SniperPrefs.setDnsEndpoint(ctx(), "10.20.30.40");
        SettingActivity p = settings();
        assertEquals(View.VISIBLE, shown(p, setting_dns_aspear));
        assertEquals("10.20.30.40", ((TextView) p.findViewById(setting_dns_aspear_addr)).getText().toString());
        assertTrue(checked(p, setting_dns_aspear_radio));
        // With pro current, both plain DNS rows refuse with the same toast and stay unchecked. The
        // stored index keeps its earlier value of 1.
        for (int id : new int[]{setting_dns_google_radio, setting_dns_cloudflare_radio}) {
            clickRow(p, id);
            assertEquals("DNS 서버를 변경하기 위해서는 일반 네트워크 프로필을 사용해야합니다.", ShadowToast.getTextOfLatestToast());
            assertFalse(checked(p, id));
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, SniperPrefs.getDnsIndex(p));
        clickRow(p, setting_dns_aspear_radio);
        // Choosing the pro row stores index 2 directly under the DNS_IDX key of the "Sniper"
        // preferences.
        assertEquals(2, p.getSharedPreferences("Sniper", 0).getInt("DNS_IDX", -1));
    }

    @Test
    public void profileListAndRadiosSwitchProfileAndRestartVpn() throws Exception {
        // Without pro, only the basic profile is listed, and it is checked.
        ViewGroup basicOnly = settings().findViewById(setting_network_profile_list);
        assertEquals(1, basicOnly.getChildCount());
        assertTrue(checked(basicOnly.getChildAt(0), setting_network_profile_radio));
        seedPro();
        SettingActivity a = settings();
        ViewGroup list = a.findViewById(setting_network_profile_list);
        assertEquals(2, list.getChildCount());
        assertTrue(checked(list.getChildAt(0), setting_network_profile_radio));
        assertFalse(checked(list.getChildAt(1), setting_network_profile_radio));
        withVpn(() -> {
            // Once pro is added it is listed first, at row 0, and basic moves to row 1. The pro
            // DNS row is visible only while pro is current.
            for (int row : new int[]{1, 0}) {
                list.getChildAt(row).findViewById(setting_network_profile_radio).performClick();
                assertEquals(row == 0 ? PRO : "basic", SniperPrefs.getCurrentProfile(a));
                assertEquals(row == 0 ? View.VISIBLE : View.GONE, shown(a, setting_dns_aspear));
                assertRestarted();
            }
        });
    }

    @Test
    public void profileDetailHidesBasicDeleteAndKeepsRefusedPro() throws Exception {
        seedPro();
        SettingActivity a = settings();
        ViewGroup list = a.findViewById(setting_network_profile_list);
        // The basic profile's detail screen hides delete. The pro one's delete goes to the server,
        // and the retry answer leaves the profile list and the selection unchanged.
        list.getChildAt(1).findViewById(setting_network_profile_item).performClick();
        assertEquals(View.INVISIBLE, shown(opened(a, NetworkProfileDetailActivity.class), network_profile_delete));
        list.getChildAt(0).findViewById(setting_network_profile_item).performClick();
        Activity pro = opened(a, NetworkProfileDetailActivity.class);
        withServer(() -> {
            pro.findViewById(network_profile_delete).performClick();
            press(BUTTON_POSITIVE);
        }, "잠시 후 다시 시도해주세요.");
        assertEquals(Collections.singleton(PRO), SniperPrefs.getSniperProfiles(a));
        assertEquals(PRO, SniperPrefs.getCurrentProfile(a));
    }

    @Test
    public void addProfileRegistrationCancelsOrFailsAndOneIsTheLimit() throws Exception {
        SettingActivity a = settings();
        // The URL typed into the dialog travels in the register intent, together with the flag
        // marking that it came from settings.
        a.onClickAddNetworkProfile(null);
        find(dialog().getWindow().getDecorView(), EditText.class, null).setText("https://example.org/p/42");
        press(BUTTON_POSITIVE);
        Intent register = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RegisterSniperProfileActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("https://example.org/p/42", register.getStringExtra("SNIPER_PROFILE_URL"));
        assertTrue(register.getBooleanExtra("IS_FROM_SETTING_ACTIVITY", false));

        // Cancelling shows a toast and finishes. A second instance confirmed against the server
        // ends with the failed message and adds no profile.
        Activity cancelled = Robolectric.buildActivity(RegisterSniperProfileActivity.class, register).setup().get();
        press(BUTTON_NEGATIVE);
        assertEquals(a.getString(R.string.dialog_register_canceld), ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        withServer(() -> {
            Robolectric.buildActivity(RegisterSniperProfileActivity.class, register).setup();
            press(BUTTON_POSITIVE);
        }, a.getString(R.string.dialog_register_failed_message));
        assertTrue(SniperPrefs.getSniperProfiles(a).isEmpty());

        seedPro();
        // Once one profile is registered, the add action refuses at once.
        a.onClickAddNetworkProfile(null);
        assertEquals(a.getString(R.string.dialog_register_already_registered), message());
    }

    @Test
    public void caRowInstallsGeneratedCaThenReportsInstalled() throws Exception {
        // This provider lets the settings screen find an installed CA. It is removed in finally.
        Security.addProvider(new AndroidCAStoreProvider());
        try {
            seedPro();
            SettingActivity a = settings();
            a.findViewById(setting_ca_install_item).performClick();
            RootCaInstallDialog d = (RootCaInstallDialog) ShadowDialog.getLatestDialog();
            // The settings copy of the dialog has no skip choices.
            assertEquals(0, ((ViewGroup) d.findViewById(root_ca_dialog_skip_items)).getChildCount());
            d.findViewById(btn_install).performClick();
            assertTrue(SniperPrefs.getCaCert(a).startsWith("-----BEGIN CERTIFICATE-----"));
            ShadowActivity.IntentForResult install = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(100, install.requestCode);
            assertEquals(KeyChain.createInstallIntent().getAction(), install.intent.getAction());
            // Installing the bytes from the KeyChain intent into the test store makes the next
            // click report the CA as installed.
            AndroidCAStoreProvider.installUserCertificate(install.intent.getByteArrayExtra("CERT"));
            a.findViewById(setting_ca_install_item).performClick();
            assertEquals("ASpear 인증서가 설치되어 있습니다.", ShadowToast.getTextOfLatestToast());
        } finally {
            Security.removeProvider("AndroidCAStoreStandIn");
        }
    }

    @Test
    public void switchRowsFlipAndStoreTheirSetting() {
        SettingActivity a = settings();
        // Notification starts off and always-on VPN starts on. Each pass clicks both, so the pairs
        // go false/true, true/false, false/true.
        for (boolean on : new boolean[]{false, true, false}) {
            assertEquals(on, checked(a, setting_notification_switch));
            assertEquals(on, SniperPrefs.isNotificationAllowed(a));
            assertEquals(!on, checked(a, setting_always_on_vpn_switch));
            assertEquals(!on, SniperPrefs.isAlwaysOnVpnOn(a));
            clickRow(a, setting_notification_switch);
            clickRow(a, setting_always_on_vpn_switch);
        }
    }

    @Test
    public void excludedAppsSortedExcludedFirstAndRowClickTogglesExclusion() throws Exception {
        install("com.example.beta", "Beta");
        install("com.example.zed", "Zed");
        install("com.example.alpha", "Alpha");
        install("com.example.service", null);
        // zed is excluded beforehand and so is listed first. The rest sort by name, and the
        // unlabelled package is left out.
        SniperPrefs.addExcludedApp(ctx(), "com.example.zed");
        ActivityController<ExcludedAppsActivity> screen = Robolectric.buildActivity(ExcludedAppsActivity.class).setup();
        ListView view = screen.get().findViewById(app_list_view);
        await(() -> view.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getCount(); i++) names.add(((AppEntry) view.getItemAtPosition(i)).getName());
        assertEquals(Arrays.asList("Zed", "Alpha", "Beta"), names);
        withVpn(() -> {
            // Row 2 (Beta, not excluded) is added and row 0 (Zed) is removed, and each change
            // sends a restart while the VPN runs.
            for (int row : new int[]{2, 0}) {
                AppListItemView item = (AppListItemView) view.getAdapter().getView(row, null, view);
                boolean add = !item.isChecked();
                item.findViewById(layout).performClick();
                assertEquals(add, item.isChecked());
                String pkg = ((AppEntry) view.getItemAtPosition(row)).getPackageName();
                assertEquals(add, SniperPrefs.getExcludedApps(ctx()).contains(pkg));
                assertRestarted();
            }
        });
        // After recreation the activity holds one fragment, not a second copy added again on
        // create.
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void infoRowsOpenTheirScreensUnderSettingsTitle() {
        SettingActivity a = settings();
        a.onClickNetworkProfileInfo(null);
        Activity info = opened(a, NetworkProfileInfoActivity.class);
        a.onClickQuickSetting(null);
        Activity guide = opened(a, QuickSettingGuideActivity.class);
        // Both screens use the settings title and contain their own text.
        for (Activity s : new Activity[]{info, guide}) {
            assertEquals(a.getString(R.string.setting_title), ((Toolbar) s.findViewById(toolbar)).getTitle().toString());
            String text = a.getString(s == info ? R.string.network_profile_info : R.string.quick_setting_guide);
            assertNotNull(find(s.getWindow().getDecorView(), TextView.class, text));
        }
    }

    @Test
    public void recommendReviewOpensStoreAndMarksItWhileShareSendsText() {
        SettingActivity a = settings();
        a.onClickRecommend(null);
        // Item 0 opens the store page and sets DID_REVIEW. Item 1 sends a plain-text share.
        dialog().getListView().performItemClick(null, 0, 0);
        Intent review = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=i.hate.sni.bypasssni", review.getDataString());
        assertTrue(a.getSharedPreferences("Sniper", 0).getBoolean("DID_REVIEW", false));
        a.onClickRecommend(null);
        dialog().getListView().performItemClick(null, 1, 1);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(a.getString(R.string.recommend_share_desc), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
