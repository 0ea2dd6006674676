package hate.sni.bypasssni;

/**
 * Posts the disabled off-state to the activity.
 */
final class RefreshRunnable implements Runnable {

    final MainActivity activity;

    RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showOffStateDisabled();
    }
}
