/*
 * Screen that only inflates the donation layout; it keeps no state and handles no input of its
 * own.
 */
package hate.sni.bypasssni;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public final class DonationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);
    }
}
