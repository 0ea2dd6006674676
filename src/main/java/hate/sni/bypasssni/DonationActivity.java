package hate.sni.bypasssni;

import android.os.Bundle;

/**
 * Shows only the donation layout.
 */
public final class DonationActivity extends android.support.v7.app.m {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);
    }
}
