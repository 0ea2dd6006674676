package hate.sni.bypasssni;

import android.util.Log;

/**
 * Completion listener for the token request; it only logs the outcome and never retries.
 */
final class FcmTokenLogger<TResult> implements b.b.a.a.e.c_2<com.google.firebase.iid.a_2> {

	public static final FcmTokenLogger INSTANCE = new FcmTokenLogger<>();

	@Override
	public final void a(b.b.a.a.e.g_2<com.google.firebase.iid.a_2> task) {
		d.d.b.g_2.b(task, "task");
		if (!task.e()) {
			Log.w("FCM", "Failed to issuing fcm token", task.a());
		} else {
			com.google.firebase.iid.a_2 token = task.b();
			// A successful task with no result logs "Token: null".
			Log.d("FCM", "Token: " + (token != null ? token.a() : null));
		}
	}
}
