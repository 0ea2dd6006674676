/*
 * Hosts the app-list fragment under a toolbar with a title and an up arrow, with slide animations
 * when opening and when finishing. The fragment is added only on a fresh start. Views are looked
 * up through a lazily created map from id to view.
 */
package hate.sni.bypasssni;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ExcludedAppsActivity extends AppCompatActivity {
    private final android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excluded_apps);
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
        // The toolbar must be set as the action bar before getSupportActionBar() can return the bar configured
        // below.
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
        // Each step reads the action bar again and skips when it is null, so a theme without an
        // action bar leaves the title and up arrow unset.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.setting_title));
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(ft, "fm.beginTransaction()");
        // After recreation the fragment manager restores the list fragment itself.
        if (savedInstanceState == null) {
            ft.add(R.id.excluded_apps_frame, new AppListFragment());
        }
        ft.commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is treated as back; with default back handling this finishes the activity and so
        // plays the closing slide set in finish.
        onBackPressed();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this pair replaces the default exit animation.
        overridePendingTransition(R.anim.activity_slide_in_fin, R.anim.activity_slide_out_fin);
    }

    /**
     * Returns the cached view for an id, looking it up on first use. A null lookup result is
     * stored as null, and get then returns null, so that id is searched again on every call.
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

    /**
     * Raw map from Integer id to View, created on the first lookup.
     */
    private HashMap viewCache;
}
