package hate.sni.bypasssni;

/**
 * After the remote config fetch completes, applies it and sets up ads only when the task
 * succeeded.
 */
final class TaskCompleteListener<TResult> implements b.b.a.a.e.c_2<Void> {

    final MainActivity activity;

    TaskCompleteListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(b.b.a.a.e.g_2<Void> task) {
        d.d.b.g_2.b(task, "task");
        if (!task.e()) {
            return;
        }
        // The fetched values are applied before ads load, so the ad setup sees the new config.
        MainActivity.getRemoteConfig(activity).a();
        activity.loadAds();
        activity.setupBannerAd();
    }
}
