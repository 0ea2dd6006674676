/*
 * Click handler for popups, where the target's type depends on mode: mode 0 dismisses the
 * AlertDialog given as target; mode 1 opens the after-off popup ad's URL from a MainActivity
 * target and logs the click with its id. Any other mode throws.
 */
package hate.sni.bypasssni;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import i.hate.sni.bypasssni.analytics.AnalyticsLogger;

/* Listens to click events on info popup
*
*
*/

public final class PopupClickListener
        implements View.OnClickListener{

    public final int mode;

    public final Object target;


    public PopupClickListener(int mode, Object target){
        this.mode = mode;
        this.target = target;

    }

    @Override
    public final void onClick(View v) {
        switch(mode){
            case 0:
                ((AlertDialog) target).dismiss();
                break;
            case 1:
                Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                // The ads object is checked before each read, since it is fetched again below for
                // logging.
                if (MainActivity.getAds((MainActivity)target) == null)
                    throw new NullPointerException();
                launchIntent.setData(Uri.parse(MainActivity.getAds((MainActivity)target).getPopup_after_off().getUrl()));
                ((MainActivity)target).startActivity(launchIntent);
                if (MainActivity.getAds((MainActivity)target) == null)
                    throw new NullPointerException();
                AnalyticsLogger.logAdsPopupClicked((MainActivity)target, MainActivity.getAds((MainActivity)target).getPopup_after_off().getId());
                break;
            default:
                throw new NullPointerException();
        }
    }
}
