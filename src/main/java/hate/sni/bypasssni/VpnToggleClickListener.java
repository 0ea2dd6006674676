/*
 * Handles the main VPN button. Without VPN permission it asks for it; with the VPN running it
 * stops it and shows the ad popup; otherwise it starts it. Before a start with the pro profile
 * selected and no self-signed user certificate, it offers the root CA dialog unless the user chose
 * never to see it again.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import i.hate.sni.bypasssni.analytics.AnalyticsLogger;
import i.hate.sni.bypasssni.certificate.CertificateChecker;
import i.hate.sni.bypasssni.view.RootCaInstallDialog;

final class VpnToggleClickListener implements View.OnClickListener {

    final MainActivity activity;

    @Override
    public final void onClick(View it) {
        // prepare returns null once this app is the approved VPN; otherwise the returned intent
        // opens the system consent screen, whose result returns with request code 5080.
        Intent intent = VpnService.prepare(activity);
        if (intent != null) {
            // VPN permission not granted yet: ask the user first
            activity.startActivityForResult(intent, 5080);
        } else if (LocalVpnService.isRunning()) {
            Context applicationContext = activity.getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
            AnalyticsLogger.logClickStop(applicationContext, "activity");
            MainActivity.runStopVpn(activity);
            MainActivity.runShowAdPopup(activity);
        } else {
            Context applicationContext = activity.getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
            AnalyticsLogger.logClickStart(applicationContext, "activity");
            boolean isPro = Intrinsics.areEqual(SniperPrefs.getCurrentProfile(applicationContext), "sniper_pro.snp");
            boolean hasCert = CertificateChecker.hasSelfSignedUserCertificate(applicationContext);
            if (isPro) {
                AnalyticsLogger.logProFeatureActivated(applicationContext);
            }
            // For example, pro profile, no certificate and the flag unset shows the dialog and
            // leaves the start to CertInstallListener; with the flag set, the VPN starts without a
            // certificate.
            if (isPro && !hasCert) {
                if (!SniperPrefs.isNeverShowCaDialog(applicationContext)) {
                    new RootCaInstallDialog(activity, new CertInstallListener(this), true).show();
                    return;
                }
            }
            MainActivity.runStartVpn(activity);
        }
    }

    VpnToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
