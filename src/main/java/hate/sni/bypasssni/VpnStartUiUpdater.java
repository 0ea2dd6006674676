/*
 * Runnable that calls the main activity's showOffStateDisabled on whichever thread runs it.
 */
package hate.sni.bypasssni;

final class VpnStartUiUpdater implements Runnable {

    final MainActivity activity;

    VpnStartUiUpdater(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showOffStateDisabled();
    }
}
