/*
 * One listener class serves the dialog's three buttons, and its action code picks the branch. Each
 * branch cancels the dialog first and then calls the matching Callback method.
 */
package i.hate.sni.bypasssni.view;

import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public DialogClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // 0 is install, 1 is skip and 2 is skip forever, matching the codes RootCaInstallDialog
        // passes.
        switch (action) {
            case 0:
                ((RootCaInstallDialog) target).cancel();
                ((RootCaInstallDialog) target).getCallback().onInstall();
                break;
            case 1:
                ((RootCaInstallDialog) target).cancel();
                ((RootCaInstallDialog) target).getCallback().onSkip();
                break;
            case 2:
                ((RootCaInstallDialog) target).cancel();
                ((RootCaInstallDialog) target).getCallback().onSkipForever();
                break;
            default:
                // Any other code throws a NullPointerException.
                throw null;
        }
    }
}
