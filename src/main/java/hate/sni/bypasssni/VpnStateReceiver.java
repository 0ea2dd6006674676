package hate.sni.bypasssni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import d.d.b.g_2;

/**
 * Turns VPN state broadcasts into UI changes on the main screen.
 */
public final class VpnStateReceiver extends BroadcastReceiver {

    final MainActivity activity;

    VpnStateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        g_2.b(context, "context");
        g_2.b(intent, "intent");
        // "ON" shows the button's off state, that is, the option to stop; "LocalVpnStopped" and
        // "OFF" show the option to start.
        if (g_2.a((Object) intent.getAction(), (Object) "ON")) {
            MainActivity.runShowOffState(activity);
        } else if (g_2.a((Object) intent.getAction(), (Object) "LocalVpnStopped") || g_2.a((Object) intent.getAction(), (Object) "OFF")) {
            MainActivity.runShowOnState(activity);
        }
    }

}
