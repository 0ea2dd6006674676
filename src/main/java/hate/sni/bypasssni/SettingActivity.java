/*
 * A settings screen that shows state read from SniperPrefs and writes the user's choices back to
 * it. refreshSettingsView rebuilds the dynamic parts of the screen from those prefs: the DNS
 * radios, the Aspear row, the CA install row, the network profile list and the switches. It runs
 * from onCreate, after a profile change, and on every activity result. Click handlers named in the
 * layout save a choice and, for DNS, restart the VPN when LocalVpnService reports it running, so
 * the new setting takes effect. selectedDns remembers the checked DNS radio so that each handler
 * can uncheck it by hand before checking another.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import i.hate.sni.bypasssni.analytics.AnalyticsLogger;
import i.hate.sni.bypasssni.certificate.CertificateChecker;
import i.hate.sni.bypasssni.view.RootCaInstallDialog;

@SuppressWarnings("all")
public final class SettingActivity extends AppCompatActivity {
    /**
     * Set by refreshSettingsView and by the DNS click handlers, which call setChecked(false) on it
     * before replacing it.
     */
    private CompoundButton selectedDns;
    /**
     * Filled on the first onClickAspearDNS call and reused after that.
     */
    private CompoundButton aspearDns;
    /**
     * Maps a boxed view id to the view found for it. A null lookup is stored too, but it reads
     * back as null, so that id is searched again next time.
     */
    private HashMap viewCache;
    /**
     * Passed to startActivityForResult; onActivityResult does not check it and redraws for any
     * result.
     */
    private final int profileRequestCode = 555;

    public SettingActivity() {
    }

    /**
     * Static accessors let code outside an instance read and replace the private selectedDns.
     */
    public static final CompoundButton getSelectedDns(SettingActivity activity) {
        return activity.selectedDns;
    }

    public static final void setSelectedDns(SettingActivity activity, CompoundButton button) {
        activity.selectedDns = button;
    }

    /**
     * Stores dnsAddress as the current profile through setDnsAddress, then rebuilds the screen.
     */
    public static final void changeDnsAddress(SettingActivity activity, String dnsAddress) {
        activity.setDnsAddress(dnsAddress);
    }

    /**
     * Saving first means refreshSettingsView reads the new profile when it decides whether to show
     * the Aspear row and which profile radio to check.
     */
    private final void setDnsAddress(String addr) {
        Context context = this.getApplicationContext();
        SniperPrefs.setCurrentProfile(context, addr);
        this.refreshSettingsView();
    }

    /**
     * Clearing the lists and the CA row first keeps repeated calls from piling up duplicate rows,
     * because each call inflates them again below.
     */
    private final void refreshSettingsView() {
        ((LinearLayout) this.findViewById(R.id.setting_dns_list)).removeAllViews();
        // The CA row exists only if an earlier refresh added it for the pro profile, hence the
        // null check.
        LinearLayout caInstallItem = (LinearLayout) this.findViewById(R.id.setting_ca_install_item);
        if (caInstallItem != null) {
            ((LinearLayout) this.findViewById(R.id.setting_etc_items)).removeView(caInstallItem);
        }

        Context context = this.getApplicationContext();
        // Index 0 is Google and 1 is Cloudflare. getDnsIndex reads any other stored value, such as
        // 2 for Aspear, back as 0, so selectedDns is always set here.
        switch (SniperPrefs.getDnsIndex(context)) {
        case 0:
            ((RadioButton) this.findViewById(R.id.setting_dns_google_radio)).setChecked(true);
            this.selectedDns = (CompoundButton) this.findViewById(R.id.setting_dns_google_radio);
            break;
        case 1:
            ((RadioButton) this.findViewById(R.id.setting_dns_cloudflare_radio)).setChecked(true);
            this.selectedDns = (CompoundButton) this.findViewById(R.id.setting_dns_cloudflare_radio);
        }

        context = this.getApplicationContext();
        // When the current profile is "sniper_pro.snp", the Aspear row is shown with the stored
        // endpoint, its radio is forced on over Google and Cloudflare, and a CA install row is
        // added.
        if ("sniper_pro.snp".equals(SniperPrefs.getCurrentProfile(context))) {
            LinearLayout aspearLayout = (LinearLayout) this.getCachedView(R.id.setting_dns_aspear);
            // 0 is View.VISIBLE. The Google and Cloudflare handlers test this visibility to tell
            // that the pro profile is active.
            aspearLayout.setVisibility(0);
            TextView aspearAddress = (TextView) this.getCachedView(R.id.setting_dns_aspear_addr);
            context = this.getApplicationContext();
            aspearAddress.setText(SniperPrefs.getDnsEndpoint(context));
            RadioButton radio = (RadioButton) this.getCachedView(R.id.setting_dns_aspear_radio);
            radio.setChecked(true);
            radio = (RadioButton) this.getCachedView(R.id.setting_dns_google_radio);
            radio.setChecked(false);
            radio = (RadioButton) this.getCachedView(R.id.setting_dns_cloudflare_radio);
            radio.setChecked(false);
            // Inflated with attachToRoot false and then added by hand. The next refresh removes it
            // by looking up R.id.setting_ca_install_item.
            View caInstallView = this.getLayoutInflater().inflate(R.layout.setting_ca_install_item, (ViewGroup) this.findViewById(R.id.setting_etc_items), false);
            ((LinearLayout) this.findViewById(R.id.setting_etc_items)).addView(caInstallView);
            context = this.getApplicationContext();
            CertificateChecker.hasSelfSignedUserCertificate(context);
        } else {
            LinearLayout aspearLayout = (LinearLayout) this.getCachedView(R.id.setting_dns_aspear);
            // 8 is View.GONE, which leaves the Google and Cloudflare handlers free to change DNS.
            aspearLayout.setVisibility(8);
        }

        this.refreshNotificationSwitch();
        ((LinearLayout) this.findViewById(R.id.setting_network_profile_list)).removeAllViews();
        context = this.getApplicationContext();
        // A stored pro profile lists both a pro entry and a basic
        // entry. Otherwise only the basic entry is shown, already checked.
        if (SniperPrefs.getSniperProfiles(context).contains("sniper_pro.snp")) {
            // onClickNetworkProfile sends view.getTag() as NETWORK_PROFILE, so these item tags,
            // "sniper_pro" and "basic", name the profile. The pro item keeps its layout's default
            // name and description.
            View proProfileItem = this.getLayoutInflater().inflate(R.layout.setting_network_profile_item, (ViewGroup) this.findViewById(R.id.setting_network_profile_list), false);
            ((RadioButton) proProfileItem.findViewById(R.id.setting_network_profile_radio)).setTag("network_profile_radio");
            ((LinearLayout) proProfileItem.findViewById(R.id.setting_network_profile_item)).setTag("sniper_pro");
            ((LinearLayout) this.findViewById(R.id.setting_network_profile_list)).addView(proProfileItem);
            View basicProfileItem = this.getLayoutInflater().inflate(R.layout.setting_network_profile_item, (ViewGroup) this.findViewById(R.id.setting_network_profile_list), false);
            ((TextView) basicProfileItem.findViewById(R.id.setting_network_profile_name)).setText(this.getString(R.string.basic));
            ((TextView) basicProfileItem.findViewById(R.id.setting_network_profile_description)).setText(this.getString(R.string.network_profile_description));
            ((LinearLayout) basicProfileItem.findViewById(R.id.setting_network_profile_item)).setTag("basic");
            ((RadioButton) basicProfileItem.findViewById(R.id.setting_network_profile_radio)).setTag("network_profile_radio");
            ((LinearLayout) this.findViewById(R.id.setting_network_profile_list)).addView(basicProfileItem);
            RadioButton proRadio = (RadioButton) proProfileItem.findViewById(R.id.setting_network_profile_radio);
            RadioButton basicRadio = (RadioButton) basicProfileItem.findViewById(R.id.setting_network_profile_radio);
            // Each radio's listener gets an index, 0 for pro and 1 for basic, plus the opposite
            // radio.
            proRadio.setOnClickListener(new ProfileRadioListener(0, this, basicRadio));
            basicRadio.setOnClickListener(new ProfileRadioListener(1, this, proRadio));
            context = this.getApplicationContext();
            View checkedRadio;
            // A literal on the left makes a null current profile compare false, so null checks the
            // basic radio.
            if ("sniper_pro.snp".equals(SniperPrefs.getCurrentProfile(context))) {
                checkedRadio = proProfileItem.findViewById(R.id.setting_network_profile_radio);
            } else {
                checkedRadio = basicProfileItem.findViewById(R.id.setting_network_profile_radio);
            }

            ((RadioButton) checkedRadio).setChecked(true);
        } else {
            // Without a stored pro profile, only the basic entry is added. It is checked up front
            // and no click listener is set on its radio here.
            View basicProfileItem = this.getLayoutInflater().inflate(R.layout.setting_network_profile_item, (ViewGroup) this.findViewById(R.id.setting_network_profile_list), false);
            ((RadioButton) basicProfileItem.findViewById(R.id.setting_network_profile_radio)).setChecked(true);
            ((TextView) basicProfileItem.findViewById(R.id.setting_network_profile_name)).setText(this.getText(R.string.basic));
            ((TextView) basicProfileItem.findViewById(R.id.setting_network_profile_description)).setText(this.getText(R.string.network_profile_description));
            ((LinearLayout) basicProfileItem.findViewById(R.id.setting_network_profile_item)).setTag("basic");
            ((LinearLayout) this.findViewById(R.id.setting_network_profile_list)).addView(basicProfileItem);
        }

        context = this.getApplicationContext();
        // Only ever turns the switch on. An off pref leaves the switch as the layout or earlier
        // state set it.
        if (SniperPrefs.isAlwaysOnVpnOn(context)) {
            ((Switch) this.findViewById(R.id.setting_always_on_vpn_switch)).setChecked(true);
        }

    }

    /**
     * With the pro profile already stored, only an "already registered" notice is shown.
     * Otherwise a dialog asks for a profile link to install.
     */
    public final void onClickAddNetworkProfile(View view) {
        // Shows a plain notice with a confirm button when the profile list already holds
        // "sniper_pro.snp", so a second install is never offered.
        Context context = this.getApplicationContext();
        if (SniperPrefs.getSniperProfiles(context).contains("sniper_pro.snp")) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(this.getText(R.string.dialog_continue_license_title));
            alertDialog.setMessage(this.getText(R.string.dialog_register_already_registered));
            alertDialog.setPositiveButton(this.getText(R.string.confirm), DismissClickListener.INSTANCE);
            alertDialog.show();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(this.getText(R.string.dialog_continue_license_title));
            alertDialog.setMessage(this.getText(R.string.dialog_continue_license_message));
            // A vertical container (1 is VERTICAL) lets the margins take effect around the field.
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and the margins are 50 px
            // at the sides and 10 px above and below.
            LinearLayout userHashEditor = new LinearLayout(this);
            userHashEditor.setOrientation(1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(50, 10, 50, 10);
            EditText userHashEditText = new EditText(this);
            userHashEditText.setLayoutParams(layoutParams);
            userHashEditText.setGravity(Gravity.TOP | Gravity.LEFT);
            // Despite the multi-line flag, setLines(1) and setMaxLines(1) keep the field to one
            // visible line.
            userHashEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            userHashEditText.setLines(1);
            userHashEditText.setHint(this.getString(R.string.network_profile_link));
            userHashEditText.setMaxLines(1);
            userHashEditor.addView(userHashEditText);
            alertDialog.setView(userHashEditor);
            // RegisterProfileClickListener receives the EditText so it can read the typed link
            // when the install button is pressed.
            alertDialog.setPositiveButton(this.getText(R.string.install_profile), new RegisterProfileClickListener(this, userHashEditText));
            alertDialog.setNegativeButton(this.getText(R.string.cancel), CancelClickListener.INSTANCE);
            alertDialog.show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before any view lookup, and refreshSettingsView runs last
        // because it needs the inflated layout and the toolbar already set up.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting);
        this.overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
        this.setSupportActionBar((Toolbar) this.getCachedView(R.id.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(this.getString(R.string.setting_title));
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }

        this.refreshSettingsView();
    }

    /**
     * Creates the map on first use and then serves later lookups of the same id from it. Cached
     * views stay correct only while the content view set in onCreate remains, and rows that
     * refreshSettingsView inflates are not looked up through it.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that closing uses the exit animations instead of the
        // defaults.
        this.overridePendingTransition(R.anim.activity_slide_in_fin, R.anim.activity_slide_out_fin);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like back; returning true marks the navigation as
        // handled.
        this.onBackPressed();
        return true;
    }

    public final void onClickCloudflareDNS(View view) {
        LinearLayout aspearLayout = (LinearLayout) this.getCachedView(R.id.setting_dns_aspear);
        // A visible Aspear row means the pro profile is current, so a long toast (1 is
        // LENGTH_LONG) is shown and the DNS stays as it is.
        if (aspearLayout.getVisibility() == 0) {
            Toast.makeText(this, "DNS 서버를 변경하기 위해서는 일반 네트워크 프로필을 사용해야합니다.", 1).show();
        } else {
            this.selectedDns.setChecked(false);
            this.selectedDns = (CompoundButton) this.findViewById(R.id.setting_dns_cloudflare_radio);
            ((RadioButton) this.findViewById(R.id.setting_dns_cloudflare_radio)).setChecked(true);
            // Index 1 is Cloudflare. A running VPN is restarted so that the new index is used; a
            // stopped VPN is left off.
            SniperPrefs.setDnsIndex(this.getApplicationContext(), 1);
            if (LocalVpnService.isRunning()) {
                VpnController.restartVpn(this.getApplicationContext());
            }
        }

    }

    public final void onClickGoogleDNS(View view) {
        LinearLayout aspearLayout = (LinearLayout) this.getCachedView(R.id.setting_dns_aspear);
        if (aspearLayout.getVisibility() == 0) {
            Toast.makeText(this, "DNS 서버를 변경하기 위해서는 일반 네트워크 프로필을 사용해야합니다.", 1).show();
        } else {
            this.selectedDns.setChecked(false);
            this.selectedDns = (CompoundButton) this.findViewById(R.id.setting_dns_google_radio);
            ((RadioButton) this.findViewById(R.id.setting_dns_google_radio)).setChecked(true);
            Context context = this.getApplicationContext();
            // Index 0 is Google. The restart below follows the same rule as in the Cloudflare
            // handler.
            SniperPrefs.setDnsIndex(context, 0);
            if (LocalVpnService.isRunning()) {
                VpnController.restartVpn(this.getApplicationContext());
            }
        }

    }

    /**
     * Unlike the Google and Cloudflare handlers, this one does not check the Aspear row's
     * visibility.
     */
    public final void onClickAspearDNS(View view) {
        this.selectedDns.setChecked(false);
        if (this.aspearDns == null) {
            this.aspearDns = (CompoundButton) this.getCachedView(R.id.setting_dns_aspear_radio);
        }
        this.selectedDns = this.aspearDns;
        this.selectedDns.setChecked(true);
        // Index 2 selects the Aspear endpoint. getDnsIndex reads it back as 0.
        SniperPrefs.setDnsIndex(this.getApplicationContext(), 2);
        if (LocalVpnService.isRunning()) {
            VpnController.restartVpn(this.getApplicationContext());
        }
    }

    public final void onClickInstallCA(View view) {
        Context context = this.getApplicationContext();
        // If a self-signed user certificate is already present, only a toast is shown. Otherwise
        // the install dialog opens with a RootCaInstallCallback bound to this activity.
        if (CertificateChecker.hasSelfSignedUserCertificate(context)) {
            Toast.makeText(this.getApplicationContext(), "ASpear 인증서가 설치되어 있습니다.", 1).show();
        } else {
            (new RootCaInstallDialog(this, new RootCaInstallCallback(this), false)).show();
        }

    }

    public final void onClickNetworkProfile(View view) {
        Intent intent = new Intent(this, NetworkProfileDetailActivity.class);
        // The clicked view's tag, such as "basic" or "sniper_pro", tells the detail screen which
        // profile to show. Its result comes back through onActivityResult.
        intent.putExtra("NETWORK_PROFILE", view.getTag().toString());
        this.startActivityForResult(intent, this.profileRequestCode);
    }

    public final void onClickNetworkProfileInfo(View view) {
        Intent intent = new Intent(this, NetworkProfileInfoActivity.class);
        this.startActivity(intent);
    }

    public final void onClickAlwaysOnVPNSetting(View view) {
        Switch switchView = (Switch) this.findViewById(R.id.setting_always_on_vpn_switch);
        // A click on the row toggles the switch. isChecked is read after setChecked, so the
        // flipped value is what gets saved.
        switchView.setChecked(!switchView.isChecked());
        Context context = this.getApplicationContext();
        SniperPrefs.setAlwaysOnVpnOn(context, switchView.isChecked());
    }

    public final void onClickQuickSetting(View view) {
        Intent intent = new Intent(this, QuickSettingGuideActivity.class);
        this.startActivity(intent);
    }

    public final void onClickNotificationSetting(View view) {
        Switch switchView = (Switch) this.findViewById(R.id.setting_notification_switch);
        // Same toggle-then-save order as the always-on row, applied to the notification pref.
        switchView.setChecked(!switchView.isChecked());
        Context context = this.getApplicationContext();
        SniperPrefs.setNotificationAllowed(context, switchView.isChecked());
    }

    private final void refreshNotificationSwitch() {
        Context context = this.getApplicationContext();
        // Like the always-on switch, this only turns the switch on and never clears it.
        if (SniperPrefs.isNotificationAllowed(context)) {
            ((Switch) this.findViewById(R.id.setting_notification_switch)).setChecked(true);
        }

    }

    public final void onClickExclude(View view) {
        Intent intent = new Intent(this, ExcludedAppsActivity.class);
        this.startActivity(intent);
    }

    public final void onClickRecommend(View view) {
        Context context = this.getApplicationContext();
        AnalyticsLogger.logRecommendClicked(context);
        // The item order, review then share, must match indices 0 and 1 in RecommendClickListener.
        String[] items = new String[]{this.getString(R.string.recommend_review), this.getString(R.string.recommend_share)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.recommend));
        builder.setItems(items, new RecommendClickListener(this));
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from any request redraws the screen, so changes made in the profile detail
        // screen show up.
        super.onActivityResult(requestCode, resultCode, data);
        this.refreshNotificationSwitch();
        this.refreshSettingsView();
    }
}
