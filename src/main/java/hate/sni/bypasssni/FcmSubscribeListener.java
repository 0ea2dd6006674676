/*
 * Completion callback for a topic subscription task: only a successful task records the
 * subscription as checked in SniperPrefs and logs an analytics event, while a failure leaves the
 * stored flag as it was.
 */
package hate.sni.bypasssni;

import i.hate.sni.bypasssni.analytics.AnalyticsLogger;

import kotlin.jvm.internal.Intrinsics;

final class FcmSubscribeListener implements com.google.android.gms.tasks.OnCompleteListener<Void> {

	final SniperApp app;

	FcmSubscribeListener(SniperApp app) {
		this.app = app;
	}

	@Override
	public final void onComplete(com.google.android.gms.tasks.Task<Void> task) {
		Intrinsics.checkParameterIsNotNull(task, "task");
		if (task.isSuccessful()) {
			SniperPrefs.setFcmSubscribeChecked(this.app, true);
			AnalyticsLogger.logFcmTopicSubscribed(this.app);
		}

	}
}
