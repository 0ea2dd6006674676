/*
 * Broadcast receiver for MainActivity: for intents with the activity's broadcast action it stores
 * the Status extra, then runs ActionRunnable mode 0 for RUNNING or mode 1 for STOPPED on the UI
 * thread. Other statuses are only stored.
 */
package hate.sni.bypasssni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class VpnStatusReceiver extends BroadcastReceiver{


    final MainActivity activity;

    VpnStatusReceiver(MainActivity activity){
        super();
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intrinsics.areEqual is null-safe, so a null intent or action is just a non-match.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, activity.getBroadcastAction())) {
            MainActivity.setVpnStatus(activity, intent.getStringExtra("Status"));
            if (Intrinsics.areEqual(MainActivity.getVpnStatus(activity), "RUNNING")) {
                activity.runOnUiThread( new ActionRunnable(0, this));
            } else if (Intrinsics.areEqual(MainActivity.getVpnStatus(activity), "STOPPED")) {

                // Both branches post to the UI thread because onReceive may not run there.
                activity.runOnUiThread( new ActionRunnable(1, this));
            }

        }
    }
}
