/*
 * Handles the result of the profile registration request for RegisterSniperProfileActivity.
 * Transport failures and error responses show a failure dialog. On success, sniper_pro.snp is
 * saved as an added profile and made the current one, and a running VPN is restarted.
 */
package hate.sni.bypasssni;

import android.content.Context;

import i.hate.sni.bypasssni.retrofit.APIResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RegisterSniperProfileCallback implements Callback<APIResponse> {
	final RegisterSniperProfileActivity activity;

	@Override
	public void onFailure(Call<APIResponse> call, Throwable t) {
		// Called when no HTTP response arrived at all, for example on a network error, and shows
		// the generic failure dialog.
		RegisterSniperProfileActivity target = this.activity;
		String title = this.activity.getString(R.string.dialog_register_failed_title);
		String message = this.activity.getString(R.string.dialog_register_failed_message);
		RegisterSniperProfileActivity.showMessageDialog(target, title, message);
	}

   @Override
   public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
      // A non-null error body marks a non-2xx response. Code 400 gets a message about an invalid
      // URL, and any other code gets the generic one.
      if(response.errorBody() != null) {
         if(response.code() == 400) {
            RegisterSniperProfileActivity target = this.activity;
            String title = this.activity.getString(R.string.dialog_register_failed_title);
            RegisterSniperProfileActivity.showMessageDialog(target, title, "URL이 옳바르지 않습니다. 홈페이지에서 URL을 재발급하신 후 다시 시도해주세요");
            return;
         }

         RegisterSniperProfileActivity target = this.activity;
         String title = this.activity.getString(R.string.dialog_register_failed_title);
         String message = this.activity.getString(R.string.dialog_register_failed_message);
         RegisterSniperProfileActivity.showMessageDialog(target, title, message);
      } else {
         Context context = this.activity.getApplicationContext();
         // Both prefs are written before the restart below, and a stopped VPN is left stopped.
         SniperPrefs.addSniperProfile(context, "sniper_pro.snp");
         context = this.activity.getApplicationContext();
         SniperPrefs.setCurrentProfile(context, "sniper_pro.snp");
         RegisterSniperProfileActivity.showCompleteDialog(this.activity);
         if(LocalVpnService.isRunning()) {
            context = this.activity.getApplicationContext();
            VpnController.restartVpn(context);
         }
      }

   }

   RegisterSniperProfileCallback(RegisterSniperProfileActivity activity) {
      this.activity = activity;
   }
}
