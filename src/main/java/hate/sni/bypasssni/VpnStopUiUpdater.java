/*
 * Runnable that calls the main activity's showOnStateDisabled on whichever thread runs it.
 */
package hate.sni.bypasssni;

final class VpnStopUiUpdater implements Runnable {

    final MainActivity activity;

    VpnStopUiUpdater(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showOnStateDisabled();
    }
}
