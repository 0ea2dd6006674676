/*
 * Handles the three choices of the root CA install dialog opened by the VPN toggle. Skipping
 * starts the VPN directly, and skipping forever also stores a flag that suppresses the dialog
 * afterwards. Installing generates a new root CA, stores its certificate and private key in
 * preferences, and hands the certificate to the system install screen. The activity is always
 * reached through the parent toggle listener.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.content.Intent;
import android.security.KeyChain;

import kotlin.jvm.internal.Intrinsics;

import i.hate.sni.bypasssni.core.SniperCoreWrapper;
import i.hate.sni.bypasssni.view.RootCaInstallDialog;

public final class CertInstallListener implements RootCaInstallDialog.Callback {

    final VpnToggleClickListener parent;

    @Override
    public void onSkip() {
        MainActivity.runStartVpn(parent.activity);
    }

    @Override
    public void onInstall() {
        MainActivity activity = parent.activity;
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        SniperCoreWrapper rootBundle = new SniperCoreWrapper();
        // Generation must run before GetRootCA and GetPrivateKey are read, since they return the
        // pair it produced.
        rootBundle.GenerateRootCA();
        kotlin.Pair<String, String> ssniCaBundle = new kotlin.Pair<String, String>(rootBundle.GetRootCA(), rootBundle.GetPrivateKey());

        String caCert = ssniCaBundle.getFirst();
        String caPrivateKey = ssniCaBundle.getSecond();
        // The pair is saved before the install screen opens, so it stays stored whether or not the
        // user completes the install.
        SniperPrefs.setCaCert(activity, caCert);
        SniperPrefs.setCaPrivateKey(activity, caPrivateKey);
        Intent intent = KeyChain.createInstallIntent();
        intent.putExtra("CERT", caCert.getBytes(kotlin.text.Charsets.UTF_8));
        intent.putExtra("name", activity.getString(R.string.app_name) + " CA");
        // The install result comes back to the activity with request code 100; this method does
        // not start the VPN itself.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onSkipForever() {
        Context applicationContext = parent.activity.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        SniperPrefs.setNeverShowCaDialog(applicationContext, true);
        MainActivity.runStartVpn(parent.activity);
    }

    CertInstallListener(VpnToggleClickListener parent) {
        this.parent = parent;
    }
}
