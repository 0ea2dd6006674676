package hate.sni.bypasssni;

import java.util.TimerTask;

public final class IntroHolder
        extends TimerTask {

    final IntroActivity activity;

    public IntroHolder(IntroActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // TimerTask runs on the timer thread, so the navigation is posted to the UI thread.
        activity.runOnUiThread(new IntroNavigator(this));
    }
}
