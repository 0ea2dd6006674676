/*
 * Starts or stops the VPN in response to a broadcast carrying a "ControlAction" string extra,
 * always passing the always-on source. A "stop" action stops it at once when a context is present.
 * "start", a missing extra or a null intent all fall through to a start path that checks two
 * stored settings, waits two seconds and then starts. Any other action string is ignored.
 */
package hate.sni.bypasssni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class AlwaysOnVPNControlReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = null;
        Log.d("VPNControlReceiver", "FlagKey : " + (intent != null ? intent.getStringExtra("ControlAction") : null));
        if (intent != null) {
            action = intent.getStringExtra("ControlAction");
        }
        if (action != null) {
            // The hashCode switch only preselects a case; equals then confirms the exact string,
            // so another string with a colliding hash still returns without acting.
            switch (action.hashCode()) {
                case 109757538:
                    if (!action.equals("start")) {
                        return;
                    }
                    break;
                case 3540994:
                    if (action.equals("stop") && context != null) {
                        VpnController.stopVpn(context, VpnController.VpnToggleSource.ALWAYS_ON_VPN);
                    }
                    return;
                default:
                    return;
            }
        }
        // "start", or no action at all, starts the VPN
        startAlwaysOnVpn(context);
    }

    private final void startAlwaysOnVpn(Context context) {
        try {
            // Starting requires both the always-on setting and the VPN-service setting to be on; a
            // null context returns quietly.
            if (context == null || !SniperPrefs.isAlwaysOnVpnOn(context) || !SniperPrefs.isVpnServiceOn(context)) {
                return;
            }
            // Blocks the receiving thread for two seconds before starting; an interrupt here
            // surfaces as InterruptedException through sneakyThrow.
            Thread.sleep(2000L);
            VpnController.startVpn(context, VpnController.VpnToggleSource.ALWAYS_ON_VPN);
        } catch (Throwable thrown) {
            // Checked throwables such as InterruptedException are rethrown as they are, not
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the original throwable unchanged, without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
