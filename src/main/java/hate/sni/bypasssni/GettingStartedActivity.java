/*
 * Runs a two-page onboarding flow in one frame: the first page is the intro step fragment, the
 * second asks for VPN permission, and each page reports its confirmation through onConfirmed. A
 * confirmation on page 1 advances the counter and swaps in the next page with slide animations. A
 * confirmation on page 2 records onboarding as complete, opens the main screen and finishes.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

public final class GettingStartedActivity extends AppCompatActivity implements FirstStepFragment.Listener, MarkerInterface, VpnPermissionFragment.VpnPermissionListener {
    private final android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * 1-based index of the page on screen; only onConfirmed changes it.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getting_started);
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(ft, "fm.beginTransaction()");
        ft.add(R.id.getting_started_frame, new FirstStepFragment());
        ft.commit();
    }

    @Override
    public void onConfirmed() {
        int i = currentPage;
        // For example, confirming on page 2 ends the flow here, while confirming on page 1 sets
        // the counter to 2 and shows the permission page.
        if (i >= 2) {
            Context applicationContext = getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
            SniperPrefs.setGettingStartedCompleted(applicationContext, true);
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        currentPage = i + 1;
        android.support.v4.app.FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        fragTransaction.setCustomAnimations(R.anim.activity_slide_in, R.anim.activity_slide_out, R.anim.activity_slide_in_fin, R.anim.activity_slide_out_fin);
        Intrinsics.checkExpressionValueIsNotNull(fragTransaction, "fm.beginTransaction().se\u2026m.activity_slide_out_fin)");
        i = currentPage;
        // Page 2 maps to the permission fragment; any other value falls back to the first-step
        // fragment.
        fragTransaction.replace(R.id.getting_started_frame, i != 1 ? i != 2 ? new FirstStepFragment() : new VpnPermissionFragment() : new FirstStepFragment());
        fragTransaction.commit();
    }
}
