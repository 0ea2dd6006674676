package hate.sni.bypasssni;

import android.content.Context;
import android.view.View;

/* Listens to an AppItemView clicks which represents an app in the list so when a user
       clicks an item, this class does the necessary action that is connected with
       the user action such as adding or removing an app to excluded list
*/

final class ExcludedAppClickListener
        implements View.OnClickListener{

    final AppListItemView itemView;
    final Context context;
    final AppEntry entry;


    ExcludedAppClickListener(AppListItemView itemView, Context context, AppEntry entry){
        super();
        this.itemView = itemView;
        this.context = context;
        this.entry = entry;
    }
    @Override
    public final void onClick(View v) {
        // The view is flipped first and prefs follow its new state, so checked always means the
        // package is in the excluded list.
        this.itemView.setChecked(!this.itemView.isChecked());
        if(this.itemView.isChecked()){
            if (this.context == null)
                throw new NullPointerException();

            SniperPrefs.addExcludedApp(context, entry.getPackageName());
        }else{
            if (this.context == null)
                throw new NullPointerException();

            SniperPrefs.removeExcludedApp(context, entry.getPackageName());
        }

        // Only a running VPN is reloaded to apply the changed list.
        if(LocalVpnService.isRunning()){
            VpnController.restartVpn(this.context);
        }
    }
}
