/*
 * Shows one network profile and, for any profile other than basic, offers deletion. Deleting asks
 * for confirmation, then calls the server's delete endpoint keyed by the device's android_id
 * through Retrofit. The static run methods expose the server call, the local cleanup and the
 * failure dialog to code outside this class.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import i.hate.sni.bypasssni.retrofit.SniperProfileAPI;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.HashMap;

public final class NetworkProfileDetailActivity extends AppCompatActivity {
   private HashMap viewCache;

   /**
    * Builds a new Retrofit client on each call, with the base URL from the api_server_host string.
    * The android_id identifies the device to deleteDeviceAPI, and the asynchronous result goes to
    * ProfileApiCallback.
    */
   private final void deleteProfileOnServer() {
      Retrofit.Builder builder = new Retrofit.Builder();
      builder.baseUrl(this.getString(R.string.api_server_host));
      builder.addConverterFactory(GsonConverterFactory.create());
      SniperProfileAPI api = builder.build().create(SniperProfileAPI.class);
      Context ctx = this.getApplicationContext();
      String androidId = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
      api.deleteDeviceAPI(androidId).enqueue(new ProfileApiCallback(this));
   }

   /**
    * Nothing is deleted here; only the Remove button's ConfirmDeleteClickListener goes further,
    * and Cancel uses the shared CancelClickListener instance.
    */
   public final void onClickDeleteProfile(View view) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(this.getText(R.string.dialog_unregister_title));
      builder.setMessage(this.getText(R.string.dialog_unregister_message));
      builder.setPositiveButton(this.getText(R.string.remove), new ConfirmDeleteClickListener(this));
      builder.setNegativeButton(this.getText(R.string.cancel), CancelClickListener.INSTANCE);
      builder.show();
   }

   public static final void runRemoveLocalProfile(NetworkProfileDetailActivity activity) {
      activity.removeLocalProfile();
   }

   public static final void runShowRemoveFailedDialog(NetworkProfileDetailActivity activity) {
      activity.showDeleteFailedDialog();
   }

   public static final void runDeleteOnServer(NetworkProfileDetailActivity activity) {
      activity.deleteProfileOnServer();
   }

   /**
    * Removes the sniper_pro.snp profile, switches the current profile to basic, and resets DNS
    * index 2 to 0. Any other index, for example 1, is kept.
    */
   private final void removeLocalProfile() {
      Context context = this.getApplicationContext();
      SniperPrefs.removeSniperProfile(context, "sniper_pro.snp");
      context = this.getApplicationContext();
      SniperPrefs.setCurrentProfile(context, "basic");
      context = this.getApplicationContext();
      if(SniperPrefs.getDnsIndex(context) == 2) {
         context = this.getApplicationContext();
         SniperPrefs.setDnsIndex(context, 0);
      }

   }

   /**
    * Its title, message and button text are hard-coded literals, unlike the resource strings used
    * by the confirmation dialog.
    */
   private final void showDeleteFailedDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("프로필 제거 실패.");
      builder.setMessage("잠시 후 다시 시도해주세요.");
      builder.setPositiveButton("확인", DismissClickListener.INSTANCE);
      builder.show();
   }

   public View findCachedView(int resId) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(resId);
      if(view == null) {
         view = this.findViewById(resId);
         this.viewCache.put(resId, view);
      }

      return view;
   }

   /**
    * Plays the closing slide animation, the counterpart of the opening one set in onCreate.
    */
   @Override
   public void finish() {
      super.finish();
      this.overridePendingTransition(R.anim.activity_slide_in_fin, R.anim.activity_slide_out_fin);
   }

   @Override
   public boolean onSupportNavigateUp() {
      // Up navigation acts as back, which by default ends in finish and its closing animation.
      this.onBackPressed();
      return true;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_network_profile_detail);
      this.overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
      this.setSupportActionBar((Toolbar)this.findCachedView(R.id.toolbar));
      ActionBar actionBar = this.getSupportActionBar();
      if(actionBar != null) {
         actionBar.setTitle(this.getString(R.string.setting_title));
      }

      actionBar = this.getSupportActionBar();
      if(actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      actionBar = this.getSupportActionBar();
      if(actionBar != null) {
         actionBar.setDisplayShowHomeEnabled(true);
      }

      // Putting the constant first means a missing NETWORK_PROFILE extra (null) does not throw; it
      // takes the else branch and gets a delete listener.
      if("basic".equals(this.getIntent().getStringExtra("NETWORK_PROFILE"))) {
         View view = this.findViewById(R.id.network_profile_name);
         ((TextView)view).setText(this.getText(R.string.basic));
         // INVISIBLE hides the delete row but keeps its space in the layout.
         view = this.findViewById(R.id.network_profile_delete);
         ((LinearLayout)view).setVisibility(View.INVISIBLE);
      } else {
         ((LinearLayout)this.findViewById(R.id.network_profile_delete)).setOnClickListener(new DeleteProfileClickListener(this));
      }

   }
}
