/*
 * Click handler for VpnPermissionFragment's two buttons: mode 0 requests VPN permission, mode 1
 * finishes the step without asking. target must be that fragment, and any other mode throws.
 */
package hate.sni.bypasssni;

import android.view.View;

public final class GettingStartedClickListener
        implements View.OnClickListener{
    public final int mode;

    public final Object target;

    public GettingStartedClickListener(int mode, Object target){
        this.mode = mode;
        this.target = target;

    }

    @Override
    public final void onClick(View v) {
        switch(mode){
            case 0:
                VpnPermissionFragment.requestVpnPermission((VpnPermissionFragment)target);
                break;
            case 1:
                VpnPermissionFragment.completeStep((VpnPermissionFragment)target);
                break;
            default:
                throw new NullPointerException();
        }
    }
}
