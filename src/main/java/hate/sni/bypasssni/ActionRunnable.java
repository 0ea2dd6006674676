/*
 * Runs for a VpnStatusReceiver, switching its activity to the off view for action 0 or the on view
 * for action 1; any other code throws a NullPointerException.
 */
package hate.sni.bypasssni;

public final class ActionRunnable implements Runnable {

	public final int action;
	public final Object target;

	@Override
	public final void run() {
		switch(action) {
		case 0: {
			MainActivity.runShowOffState(((VpnStatusReceiver) target).activity);
			break;
		} case 1: {
			MainActivity.runShowOnState(((VpnStatusReceiver) target).activity);
			break;
		}
		default: {
			throw null;
		}
		}
	}

	public ActionRunnable(int action, Object target) {
		this.action = action;
		this.target = target;
	}
}
