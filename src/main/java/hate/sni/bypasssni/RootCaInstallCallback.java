/*
 * On install, has the core generate a new root CA, stores its certificate and private key in
 * SniperPrefs, and opens the system KeyChain install screen for that certificate with request code
 * 100 on the settings activity. Both skip choices do nothing.
 */
package hate.sni.bypasssni;

import android.content.Intent;
import android.security.KeyChain;

import i.hate.sni.bypasssni.core.SniperCoreWrapper;
import i.hate.sni.bypasssni.view.RootCaInstallDialog;

/**
 * Install choice of the settings screen's CA dialog, which has no skip buttons.
 */
public final class RootCaInstallCallback implements RootCaInstallDialog.Callback {
    final SettingActivity activity;

    RootCaInstallCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInstall() {
        SniperCoreWrapper core = new SniperCoreWrapper();
        core.GenerateRootCA();
        String caCert = core.GetRootCA();
        // Both values are stored before the install screen opens, so they are kept even if the
        // user backs out of installing.
        SniperPrefs.setCaCert(activity, caCert);
        SniperPrefs.setCaPrivateKey(activity, core.GetPrivateKey());
        Intent intent = KeyChain.createInstallIntent();
        // The certificate text is sent as UTF-8 bytes. The install name is the app name followed
        // by " CA".
        intent.putExtra("CERT", caCert.getBytes(kotlin.text.Charsets.UTF_8));
        intent.putExtra("name", activity.getString(R.string.app_name) + " CA");
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onSkipForever() {
    }
}
