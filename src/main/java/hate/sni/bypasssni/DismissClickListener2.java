package hate.sni.bypasssni;

import android.content.DialogInterface;

/**
 * Stateless listener that only dismisses the dialog, so one shared instance serves every dialog.
 */
final class DismissClickListener2 implements DialogInterface.OnClickListener {
    public static final DismissClickListener2 INSTANCE;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    DismissClickListener2() {
    }

    static {
        DismissClickListener2 instance = new DismissClickListener2();
        INSTANCE = instance;
    }
}
