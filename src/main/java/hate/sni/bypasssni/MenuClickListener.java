/*
 * Click handler for MainActivity's menu buttons: mode 0 opens an email composer addressed to
 * support with a bug-report subject, mode 1 opens SettingActivity no more than once per second.
 * activity must be a MainActivity, and any other mode throws.
 */
package hate.sni.bypasssni;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

/* Listens to the bug report and settings buttons
 *
 *
 */
public final class MenuClickListener
        implements View.OnClickListener{

    public final int mode;


    public final Object activity;

    public MenuClickListener(int mode, Object activity){
        this.mode = mode;
        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {
        switch(mode){
            case 0:
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a bare mailto: URI targets email apps; the recipient and
                // subject go in extras.
                intent.setData(Uri.parse("mailto:"));
                String[] to = { "support@feedback.example" };
                intent.putExtra(Intent.EXTRA_EMAIL, to);
                intent.putExtra(Intent.EXTRA_SUBJECT, "[Android] Bug Report");
                // resolveActivity returns null when no app can handle the intent, so the click
                // then does nothing instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(((MainActivity)activity).getPackageManager()) != null) {
                    ((MainActivity)activity).startActivity(intent);
                }
                break;
            case 1:
                // Debounce on the monotonic clock: if the last open was at 5000 ms, a click at
                // 5600 ms (600 < 1000) is ignored, and one at 6200 ms opens settings and stores
                // 6200.
                if (SystemClock.elapsedRealtime() - MainActivity.getLastPopupTime((MainActivity)activity) < 1000) {
                    return;
                }
                MainActivity.setLastPopupTime((MainActivity)activity, SystemClock.elapsedRealtime());
                Intent settingIntent = new Intent((MainActivity)activity, SettingActivity.class);
                ((MainActivity)activity).startActivity(settingIntent);
                break;
            default:
                throw new NullPointerException();
        }
    }
}
