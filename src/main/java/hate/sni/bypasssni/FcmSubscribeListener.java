package hate.sni.bypasssni;

import i.hate.sni.bypasssni.analytics.AnalyticsLogger;

/**
 * Records a successful topic subscription so it is not repeated and logs it; a failure leaves the
 * flag unset.
 */
final class FcmSubscribeListener<TResult> implements b.b.a.a.e.c_2<Void> {

	final SniperApp app;

	FcmSubscribeListener(SniperApp app) {
		this.app = app;
	}

	@Override
	public final void a(b.b.a.a.e.g_2<Void> task) {
		d.d.b.g_2.b(task, "task");
		if (task.e()) {
			SniperPrefs.setFcmSubscribeChecked(this.app, true);
			AnalyticsLogger.logFcmTopicSubscribed(this.app);
		}

	}
}
