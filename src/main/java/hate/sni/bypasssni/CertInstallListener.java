package hate.sni.bypasssni;

import android.content.Context;
import android.content.Intent;
import android.security.KeyChain;

import d.d.b.g_2;

import i.hate.sni.bypasssni.core.SniperCoreWrapper;
import i.hate.sni.bypasssni.view.CertInstallDialog;

/**
 * Handles the choices in the CA certificate install dialog shown before the VPN starts.
 */
public final class CertInstallListener implements CertInstallDialog.Listener {

    final VpnToggleClickListener parent;

    @Override
    public void onInstallLater() {
        MainActivity.runStartVpn(parent.activity);
    }

    @Override
    public void onInstallCertificate() {
        MainActivity activity = parent.activity;
        g_2.b(activity, "activity");
        SniperCoreWrapper rootBundle = new SniperCoreWrapper();
        // A new root CA is generated on every install request, replacing any earlier one in
        // preferences.
        rootBundle.GenerateRootCA();
        d.c_2<String, String> ssniCaBundle = new d.c_2<String, String>(rootBundle.GetRootCA(), rootBundle.GetPrivateKey());

        String caCert = ssniCaBundle.a();
        String caPrivateKey = ssniCaBundle.b();
        // Certificate and key are saved before the install intent, so they are stored even if the
        // user cancels.
        SniperPrefs.setRootCaCert(activity, caCert);
        SniperPrefs.setRootCaKey(activity, caPrivateKey);
        Intent intent = KeyChain.createInstallIntent();
        intent.putExtra("CERT", caCert.getBytes(d.h.a_2.a));
        intent.putExtra("name", activity.getString(R.string.app_name) + " CA");
        // Request code 100 identifies this install result in the activity.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onDontAskAgain() {
        Context applicationContext = parent.activity.getApplicationContext();
        g_2.a(applicationContext, "applicationContext");
        // Records the skip so the dialog is not offered again, then starts the VPN without the
        // certificate.
        SniperPrefs.setCertInstallSkipped(applicationContext, true);
        MainActivity.runStartVpn(parent.activity);
    }

    CertInstallListener(VpnToggleClickListener parent) {
        this.parent = parent;
    }
}
