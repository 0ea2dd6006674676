package hate.sni.bypasssni;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import d.d.b.g_2;

import java.util.HashMap;

/**
 * Hosts the app list fragment for excluded apps behind a toolbar with back navigation.
 */
public final class ExcludedAppsActivity extends android.support.v7.app.m {
    private final android.support.v4.app.p fragmentManager = e();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excluded_apps);
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
        // The toolbar must be set as the action bar before j() can return the bar configured
        // below.
        a((Toolbar) findCachedViewById(R.id.toolbar));
        android.support.v7.app.a_2 supportActionBar = j();
        if (supportActionBar != null) {
            supportActionBar.a((CharSequence) getString(R.string.setting_title));
        }
        android.support.v7.app.a_2 actionBar2 = j();
        if (actionBar2 != null) {
            actionBar2.c(true);
        }
        supportActionBar = j();
        if (supportActionBar != null) {
            supportActionBar.d(true);
        }
        android.support.v4.app.C ft = fragmentManager.a();
        g_2.a((Object) ft, "fm.beginTransaction()");
        ft.a(R.id.excluded_apps_frame, new AppListFragment());
        // The fragment is added on every create, including after recreation, without checking for
        // an existing one.
        ft.a();
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean l() {
        onBackPressed();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation is set after finish() so it replaces the default exit transition.
        overridePendingTransition(R.anim.activity_slide_in_fin, R.anim.activity_slide_out_fin);
    }

    /**
     * Caches each view by id; an id that is not found is stored as null and looked up again next
     * time.
     */
    public View findCachedViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    private HashMap viewCache;
}
