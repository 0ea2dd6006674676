/*
 * Image-load callback for the ad popup. Once the image has loaded, it shows the dialog, applies
 * the prepared window layout and a transparent background, then logs which popup was shown. A
 * failed load only prints the stack trace and leaves the dialog hidden.
 */
package hate.sni.bypasssni;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;

import i.hate.sni.bypasssni.analytics.AnalyticsLogger;
import i.hate.sni.bypasssni.data.remote.config.Ads;

public final class PopupDialogCallback implements com.squareup.picasso.Callback {

    final MainActivity activity;
    final AlertDialog dialog;
    final WindowManager.LayoutParams params;

    PopupDialogCallback(MainActivity activity, AlertDialog dialog, WindowManager.LayoutParams params) {
        this.activity = activity;
        this.dialog = dialog;
        this.params = params;
    }

    @Override
    public void onError(Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // Attributes and background are applied after show, to the window the dialog now displays.
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Context applicationContext = activity.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
        // Ads must already be loaded; a null value throws after the dialog is on screen, so no
        // analytics event is logged.
        Ads ads = MainActivity.getAds(activity);
        if (ads == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        AnalyticsLogger.logAdsPopupDisplayed(applicationContext, ads.getPopup_after_off().getId());
    }
}
