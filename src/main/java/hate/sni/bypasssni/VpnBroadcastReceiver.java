package hate.sni.bypasssni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class VpnBroadcastReceiver extends BroadcastReceiver{


    final MainActivity activity;

    VpnBroadcastReceiver(MainActivity activity){
        super();
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only intents whose action equals the activity's broadcast action are handled; a null
        // intent compares as a null action.
        if (d.d.b.g_2.a(intent != null ? (Object) intent.getAction() : (Object) null, (Object) activity.getBroadcastAction())) {
            // Any other status value is stored but triggers no UI update.
            MainActivity.setVpnStatus(activity, intent.getStringExtra("Status"));
            if (d.d.b.g_2.a((Object) MainActivity.getVpnStatus(activity), (Object) "RUNNING")) {
                // UI changes go through runOnUiThread, mode 0 for RUNNING and mode 1 for STOPPED.
                activity.runOnUiThread( new ActionRunnable(0, this));
            } else if (d.d.b.g_2.a((Object) MainActivity.getVpnStatus(activity), (Object) "STOPPED")) {

                activity.runOnUiThread( new ActionRunnable(1, this));
            }

        }
    }
}
