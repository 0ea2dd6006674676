/*
 * Shows the layout returned by layout() under a toolbar titled with the settings title, with an up
 * arrow that acts as back and slide animations on open and on finish. Subclasses change only
 * layout().
 */
package hate.sni.bypasssni;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Shows only the network profile info layout, under the settings toolbar; QuickSettingGuideActivity
 * shows its own layout the same way.
 */
public class NetworkProfileInfoActivity extends AppCompatActivity {
    /**
     * onCreate calls this once. QuickSettingGuideActivity overrides it to show its guide layout
     * instead.
     */
    protected int layout() {
        return R.layout.activity_network_profile_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.setting_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the closing slide replaces the default exit transition.
        // This also covers up navigation, which finishes through onBackPressed.
        overridePendingTransition(R.anim.activity_slide_in_fin, R.anim.activity_slide_out_fin);
    }
}
