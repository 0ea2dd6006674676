/*
 * Click handler for the two profile radio buttons in SettingActivity. Mode 0 selects the pro
 * profile file and mode 1 the basic profile; each unchecks the other button passed as radioButton
 * and stores the choice through changeDnsAddress. If the VPN is running it is restarted, otherwise
 * only the stored choice changes.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

/* Listens to radio buttons which allow user to select a profile
    *
    *
*/
public final class ProfileRadioListener
        implements View.OnClickListener{

    public final int mode;


    public final Object activity;
    public final Object radioButton;


    public ProfileRadioListener(int mode, Object activity, Object radioButton){
        this.mode = mode;
        this.activity = activity;
        this.radioButton = radioButton;

    }

    @Override
    public final void onClick(View v) {
        switch(mode){
            case 0:
                RadioButton basicRadioButton = (RadioButton)radioButton;

                // radioButton here is the basic button, which is unchecked because pro was chosen.
                basicRadioButton.setChecked(false);
                SettingActivity.changeDnsAddress((SettingActivity) activity, "sniper_pro.snp");
                if (LocalVpnService.isRunning()) {
                    Context applicationContext = ((SettingActivity) activity).getApplicationContext();
                    if (applicationContext == null)
                        throw new NullPointerException();

                    // The restart uses the application context, not the activity.
                    VpnController.restartVpn(applicationContext);
                }
                break;
            case 1:
                RadioButton proRadioButton = (RadioButton)radioButton;
                // radioButton here is the pro button, which is unchecked because basic was chosen.
                proRadioButton.setChecked(false);
                SettingActivity.changeDnsAddress((SettingActivity) activity, "basic");
                if (LocalVpnService.isRunning()) {
                    Context appContext = ((SettingActivity) activity).getApplicationContext();
                    if (appContext == null)
                        throw new NullPointerException();

                    VpnController.restartVpn(appContext);
                }
                break;
            default:
                throw new NullPointerException();
        }
    }
}
