/*
 * When the remote config fetch succeeds, activates the fetched values and only then loads ads and
 * sets up the banner, so both read the newly active config; a failed fetch changes nothing.
 */
package hate.sni.bypasssni;

import kotlin.jvm.internal.Intrinsics;

final class TaskCompleteListener implements com.google.android.gms.tasks.OnCompleteListener<Void> {

    final MainActivity activity;

    TaskCompleteListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(com.google.android.gms.tasks.Task<Void> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        if (!task.isSuccessful()) {
            return;
        }
        MainActivity.getRemoteConfig(activity).activateFetched();
        activity.loadAds();
        activity.setupBannerAd();
    }
}
