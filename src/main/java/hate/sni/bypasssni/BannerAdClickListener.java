/*
 * Click handler for the banner ad area of MainActivity, with mode choosing the action: mode 0
 * opens the banner's URL with ACTION_VIEW and logs the click with the banner id, mode 1 hides the
 * ads layout. activity must be a MainActivity, and any other mode throws.
 */
package hate.sni.bypasssni;

import android.content.Intent;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import i.hate.sni.bypasssni.analytics.AnalyticsLogger;

/* Listens to touch events on banner ad
*
*
*/
public final class BannerAdClickListener
        implements View.OnClickListener{


    public final int mode;


    public final Object activity;
    public BannerAdClickListener(int mode, Object activity){
        this.mode = mode;
        this.activity = activity;

    }


    @Override
    public final void onClick(View v) {
        switch(mode){
            case 0:
                Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                // The ads object is checked for null before each read; it is read again for
                // logging below, so the check repeats there.
                if (MainActivity.getAds((MainActivity)activity) == null)
                    throw new NullPointerException();
                launchIntent.setData(Uri.parse(MainActivity.getAds((MainActivity)activity).getBanner().getUrl()));
                ((MainActivity)activity).startActivity(launchIntent);

                if (MainActivity.getAds((MainActivity)activity) == null)
                    throw new NullPointerException();
                AnalyticsLogger.logAdsBannerClicked(((MainActivity)activity).getApplicationContext(), MainActivity.getAds((MainActivity)activity).getBanner().getId());
                break;
            case 1:
                // The ads layout is looked up through the activity's findCachedView rather than
                // findViewById.
                ConstraintLayout adsLayout = (ConstraintLayout) ((MainActivity)activity).findCachedView(R.id.ads_layout);
                adsLayout.setVisibility(View.GONE);
                break;
            default:
                throw new NullPointerException();
        }
    }
}
