/*
 * Dialog that asks the user to install a CA certificate and offers install, skip and skip forever
 * buttons. Each button is wired through DialogClickListener, which cancels the dialog and then
 * calls the Callback. When allowSkip is false, the skip buttons are removed and touching outside
 * cancels the dialog instead. The window gets a rounded, inset background sized for the screen
 * density.
 */
package i.hate.sni.bypasssni.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import hate.sni.bypasssni.R;

public final class RootCaInstallDialog extends Dialog {
    private final Callback callback;
    private final boolean allowSkip;

    /**
     * Read by DialogClickListener to call back after cancelling.
     */
    public final Callback getCallback() {
        return this.callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Resources resources;
        Resources resources2;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_ca_install_dialog);
        // By default the user must pick a button, and outside touches do nothing.
        setCanceledOnTouchOutside(false);
        GradientDrawable drawable = new GradientDrawable();
        Context context = getContext();
        // Falls back to system resources when there is no context.
        if (context != null) {
            resources = context.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
        } else {
            resources = Resources.getSystem();
            Intrinsics.checkExpressionValueIsNotNull(resources, "Resources.getSystem()");
        }
        // densityDpi / 160 converts dp to pixels. At 480 dpi this gives 3 × 4 = 12 px corners.
        drawable.setCornerRadius((((float) resources.getDisplayMetrics().densityDpi) / ((float) 160)) * 4.0f);
        Context context2 = getContext();
        if (context2 != null) {
            resources2 = context2.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources2, "resources");
        } else {
            resources2 = Resources.getSystem();
            Intrinsics.checkExpressionValueIsNotNull(resources2, "Resources.getSystem()");
        }
        // Insets the background by 38 dp on every side, which is 114 px at 480 dpi.
        InsetDrawable insetDrawable = new InsetDrawable(drawable, (int) ((((float) resources2.getDisplayMetrics().densityDpi) / ((float) 160)) * 38.0f));
        getWindow().setBackgroundDrawable(insetDrawable);
        // -1 is MATCH_PARENT for width and -2 is WRAP_CONTENT for height.
        getWindow().setLayout(-1, -2);
        TextView textView1 = (TextView) findViewById(R.id.text1);
        Intrinsics.checkExpressionValueIsNotNull(textView1, "text1");
        // Spaces become non-breaking spaces, so the TextView does not wrap at them. Html.fromHtml
        // turns <br/> into a line break and <b> into bold.
        textView1.setText(Html.fromHtml(StringsKt.replace("Network Profile 기능을 활성화하기 위해서는 Nexora CA 인증서 설치가 필요합니다.<br/>설치를 하지 않을 경우 <b>일부 Network Profile 기능이 제한</b>될 수 있습니다.", " ", "\u00a0", false)));
        TextView textView2 = (TextView) findViewById(R.id.text2);
        Intrinsics.checkExpressionValueIsNotNull(textView2, "text2");
        // Plain text with no HTML, using the same non-breaking space change.
        textView2.setText(StringsKt.replace("Nexora CA 인증서 권한은 Network Profile 기능 제공의 목적으로만 사용되며, Nexora은 사용자의 개인정보를 일체 수집하지 않습니다.", " ", "\u00a0", false));
        ((Button) findViewById(R.id.btn_install)).setOnClickListener(new DialogClickListener(0, this));
        ((Button) findViewById(R.id.btn_skip)).setOnClickListener(new DialogClickListener(1, this));
        ((Button) findViewById(R.id.btn_skip_forever)).setOnClickListener(new DialogClickListener(2, this));
        if (!this.allowSkip) {
            // Without skip buttons, an outside touch cancels the dialog, and this class calls no
            // Callback method on that path.
            setCanceledOnTouchOutside(true);
            ((LinearLayout) findViewById(R.id.root_ca_dialog_skip_items)).removeAllViews();
        }
    }

    public RootCaInstallDialog(Context context, Callback callback, boolean allowSkip) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Both checks throw if context or callback is null.
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.callback = callback;
        this.allowSkip = allowSkip;
    }

    public interface Callback {
        void onInstall();

        void onSkip();

        void onSkipForever();
    }
}
