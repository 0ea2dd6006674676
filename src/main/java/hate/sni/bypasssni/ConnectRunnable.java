package hate.sni.bypasssni;

/**
 * Posts the disabled on-state to the activity.
 */
final class ConnectRunnable implements Runnable {

    final MainActivity activity;

    ConnectRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showOnStateDisabled();
    }
}
