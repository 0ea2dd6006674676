/*
 * Timer task that, when it fires on the timer thread, hands navigation to IntroNavigator on the
 * intro activity's UI thread.
 */
package hate.sni.bypasssni;

import java.util.TimerTask;

public final class NextScreenTask
        extends TimerTask {

    final IntroActivity activity;

    public NextScreenTask(IntroActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new IntroNavigator(this));
    }
}
