/*
 * Maps VPN state broadcasts to main-screen updates: action "ON" shows the off state, while "OFF"
 * or "LocalVpnStopped" shows the on state.
 */
package hate.sni.bypasssni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class VpnStateReceiver extends BroadcastReceiver {

    final MainActivity activity;

    VpnStateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        // areEqual tolerates a null action, which matches no branch and is ignored like any other
        // action.
        if (Intrinsics.areEqual(intent.getAction(), "ON")) {
            MainActivity.runShowOffState(activity);
        } else if (Intrinsics.areEqual(intent.getAction(), "LocalVpnStopped") || Intrinsics.areEqual(intent.getAction(), "OFF")) {
            MainActivity.runShowOnState(activity);
        }
    }

}
