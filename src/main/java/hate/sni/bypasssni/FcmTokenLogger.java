/*
 * Logs a Firebase instance ID result: on failure, a warning with the exception; on success, the
 * token at debug level, or null when the result is null.
 */
package hate.sni.bypasssni;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

final class FcmTokenLogger implements com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.iid.InstanceIdResult> {

	/**
	 * The class holds no state, so one shared instance serves every request.
	 */
	public static final FcmTokenLogger INSTANCE = new FcmTokenLogger();

	@Override
	public final void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.iid.InstanceIdResult> task) {
		Intrinsics.checkParameterIsNotNull(task, "task");
		if (!task.isSuccessful()) {
			Log.w("FCM", "Failed to issuing fcm token", task.getException());
		} else {
			com.google.firebase.iid.InstanceIdResult token = task.getResult();
			Log.d("FCM", "Token: " + (token != null ? token.getToken() : null));
		}
	}
}
