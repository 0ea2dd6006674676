/*
 * Runs the main screen of a local VPN app. It sizes placeholder views for the system bars, wires
 * the switch button and menu icons, and listens through LocalBroadcastManager for VPN state
 * broadcasts. Remote Config is fetched at startup with a TaskCompleteListener, and loadAds parses
 * its "ads" JSON into the ads field that the banner and popup code read. Starting or stopping the
 * VPN saves a flag in SniperPrefs, sends an intent to LocalVpnService and posts a UI refresh to
 * the main thread. The static run, get and set methods expose private state and methods to code
 * outside the class.
 */
package hate.sni.bypasssni;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import i.hate.sni.bypasssni.analytics.AnalyticsLogger;
import i.hate.sni.bypasssni.data.remote.config.Ads;
import i.hate.sni.bypasssni.view.AutoResizeTextView;

import java.util.HashMap;
import java.util.Set;

public final class MainActivity extends AppCompatActivity {
   private FirebaseAnalytics firebaseAnalytics;
   private FirebaseRemoteConfig remoteConfig;
   private Ads ads;
   /**
    * Written and read only through setLastPopupTime and getLastPopupTime; nothing else in this
    * class touches it.
    */
   private long lastActionTime;
   /**
    * Wall-clock deadline in milliseconds. onResume skips its button refresh until
    * currentTimeMillis passes it, and since it starts at 0 the first resume always refreshes.
    */
   private long resumeDelayUntil;
   /**
    * Created lazily by findCachedView, which fills it with views keyed by their id.
    */
   private HashMap viewCache;
   /**
    * Built with this activity at field initialization, registered in onCreate for ON, OFF and
    * LocalVpnStopped, and unregistered in onDestroy.
    */
   private BroadcastReceiver vpnStateReceiver = new VpnStateReceiver(this);
   /**
    * Starts as "STOPPED" and changes only through setVpnStatus.
    */
   private String vpnStatus = "STOPPED";
   private final VpnStatusReceiver statusReceiver = new VpnStatusReceiver(this);
   /**
    * Assigned in the constructor, which runs after the field initializers and before onCreate, so
    * the filter built in onCreate sees "broadcast_vpn_status".
    */
   private final String statusBroadcastAction;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);
      // getExtras is checked for null first because an intent with no extras returns null, and the
      // url lookup below would then throw.
      if (getIntent().getExtras() != null) {
         Bundle extras = getIntent().getExtras();
         // A launch intent carrying a "url" extra opens that link
         if (extras.keySet().contains("url")) {
            Intent viewIntent = new Intent("android.intent.action.VIEW");
            viewIntent.setData(Uri.parse(extras.getString("url")));
            startActivity(viewIntent);
         }
      }
      LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter(statusBroadcastAction));
      Window window = getWindow();
      window.setEnterTransition(null);
      getWindow().setNavigationBarColor(Color.WHITE);
      // FLAG_LAYOUT_NO_LIMITS lets the window extend under the status and navigation bars, so the
      // placeholder views below are sized by hand to match them.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      // The layout draws behind the system bars, so the placeholder views take their heights
      LinearLayout statusBar = (LinearLayout) findCachedView(R.id.statusBar);
      ViewGroup.LayoutParams statusBarParams = statusBar.getLayoutParams();
      int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
      // Reads the platform's status_bar_height dimension by name; if getIdentifier returns 0, the
      // placeholder collapses to 0 px.
      statusBarParams.height = statusBarHeightId > 0 ? getResources().getDimensionPixelSize(statusBarHeightId) : 0;
      Context applicationContext = getApplicationContext();
      // Looks up the framework flag config_showNavigationBar by name; getIdentifier returns 0 when
      // the resource does not exist.
      int showNavigationBarId = applicationContext.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
      boolean hasNavigationBar;
      if (showNavigationBarId > 0) {
         Context appContext = getApplicationContext();
         hasNavigationBar = appContext.getResources().getBoolean(showNavigationBarId);
      } else {
         boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
         boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
         // In the fallback the device counts as having an on-screen bar unless it has both
         // hardware BACK and HOME keys. For example, BACK present and HOME absent gives true.
         hasNavigationBar = !hasBackKey || !hasHomeKey;
      }
      // Without a navigation bar the placeholder keeps the height set in the layout.
      if (hasNavigationBar) {
         LinearLayout navigationBar = (LinearLayout) findCachedView(R.id.navigationBar);
         ViewGroup.LayoutParams navigationBarParams = navigationBar.getLayoutParams();
         int navigationBarHeightId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
         navigationBarParams.height = navigationBarHeightId > 0 ? getResources().getDimensionPixelSize(navigationBarHeightId) : 0;
      }
      this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
      Bundle eventParams = new Bundle();
      eventParams.putString("item_id", "LaunchActivity");
      FirebaseAnalytics analytics = this.firebaseAnalytics;
      if (analytics != null) {
         // Logs a "login" event with item_id LaunchActivity on every onCreate, including when the
         // activity is recreated after a configuration change.
         analytics.logEvent("login", eventParams);
      }
      // Uses default settings; the expiration passed in fetchRemoteConfig sets how long fetched
      // values are reused.
      FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
      remoteConfig = FirebaseRemoteConfig.getInstance();
      remoteConfig.setConfigSettings(settings);
      ((Button) findCachedView(R.id.btn_switch)).setOnClickListener(new VpnToggleClickListener(this));
      ((ImageView) findCachedView(R.id.bug_report)).setOnClickListener(new MenuClickListener(0, this));
      ((ImageView) findCachedView(R.id.setting)).setOnClickListener(new MenuClickListener(1, this));
      IntentFilter filter = new IntentFilter();
      filter.addAction("ON");
      filter.addAction("OFF");
      filter.addAction("LocalVpnStopped");
      LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(vpnStateReceiver, filter);
      // Runs after remoteConfig is assigned above; called any earlier, it would dereference a null
      // field.
      fetchRemoteConfig();
   }

   public MainActivity() {
      statusBroadcastAction = "broadcast_vpn_status";
   }

   /**
    * Each of these static methods forwards to, reads or writes one private member of the given
    * activity.
    */
   public static final void runShowAdPopup(MainActivity activity) {
      activity.showAdsPopup();
   }

   public static final void setLastPopupTime(MainActivity activity, long lastActionTime) {
      activity.lastActionTime = lastActionTime;
   }

   public static final void setVpnStatus(MainActivity activity, String vpnStatus) {
      activity.vpnStatus = vpnStatus;
   }

   public static final Ads getAds(MainActivity activity) {
      return activity.ads;
   }

   public static final long getLastPopupTime(MainActivity activity) {
      return activity.lastActionTime;
   }

   public static final FirebaseRemoteConfig getRemoteConfig(MainActivity activity) {
      return activity.remoteConfig;
   }

   public static final String getVpnStatus(MainActivity activity) {
      return activity.vpnStatus;
   }

   public static final void runStartVpn(MainActivity activity) {
      activity.startVpn();
   }

   public static final void runStopVpn(MainActivity activity) {
      activity.stopVpn();
   }

   public static final void runShowOffState(MainActivity activity) {
      activity.showOffState();
   }

   public static final void runShowOnState(MainActivity activity) {
      activity.showOnState();
   }

   /**
    * Returns without showing anything when the popup's id is in the never-show set from
    * SniperPrefs. Any exception, such as ads still being null because loadAds has not succeeded,
    * is caught and printed, so the popup simply does not appear.
    */
   private final void showAdsPopup() {
      try {
         Set<String> neverShowIds = SniperPrefs.getNeverShowAds(this);
         if (neverShowIds.contains(this.ads.getPopup_after_off().getId())) {
            return;
         }
         AlertDialog dialog = new AlertDialog.Builder(this).create();
         View dialogLayout = getLayoutInflater().inflate(R.layout.ads_popup_dialog, null);
         dialog.setView(dialogLayout);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         WindowManager.LayoutParams params = new WindowManager.LayoutParams();
         Window window = dialog.getWindow();
         // Copies the dialog window's current attributes and then overrides size and animation.
         // The params are handed to the image callback, not applied here.
         params.copyFrom(window.getAttributes());
         params.height = WindowManager.LayoutParams.WRAP_CONTENT;
         params.width = WindowManager.LayoutParams.WRAP_CONTENT;
         params.windowAnimations = R.style.DialogPopUpAnimation;
         ((Button) dialogLayout.findViewById(R.id.ads_popup_button_nevershow))
               .setOnClickListener(new PopupButtonListener(this, dialog));
         ((Button) dialogLayout.findViewById(R.id.ads_popup_button_close))
               .setOnClickListener(new PopupClickListener(0, dialog));
         ((Button) dialogLayout.findViewById(R.id.ads_popup_button_show_details))
               .setOnClickListener(new PopupClickListener(1, this));
         Picasso picasso = Picasso.get();
         RequestCreator request = picasso.load(this.ads.getPopup_after_off().getImage());
         // OFFLINE serves the image only from the local cache, which loadAds fills with fetch().
         // An image that was never cached fails to load instead of going to the network.
         request.networkPolicy(NetworkPolicy.OFFLINE);
         // show() is never called in this method; the dialog and the prepared params go to
         // PopupDialogCallback along with the image load result.
         request.into((ImageView) dialogLayout.findViewById(R.id.ads_popup_content), new PopupDialogCallback(this, dialog, params));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private final void startVpn() {
      // Saves the on flag before starting the service. The UI update is posted with runOnUiThread,
      // so this method can be called from a non-UI thread.
      SniperPrefs.setVpnServiceOn(this, true);
      startService(new Intent(this, LocalVpnService.class));
      runOnUiThread(new VpnStartUiUpdater(this));
   }

   private final void stopVpn() {
      SniperPrefs.setVpnServiceOn(this, false);
      Intent intent = new Intent(this, LocalVpnService.class);
      // Stopping also goes through startService, with a "stop" extra for LocalVpnService to read,
      // rather than through stopService.
      intent.putExtra("stop", true);
      startService(intent);
      runOnUiThread(new VpnStopUiUpdater(this));
   }

   @SuppressLint("ResourceAsColor")
   private final void showOffState() {
      // Sets the clickable off look: button_off background, colorPrimaryDark text and both off
      // descriptions. The repeated findCachedView calls are answered from the cache.
      Button button = (Button) findCachedView(R.id.btn_switch);
      button.setClickable(true);
      button = (Button) findCachedView(R.id.btn_switch);
      button.setText(this.getString(R.string.off));
      ((Button) findCachedView(R.id.btn_switch)).setBackgroundResource(R.drawable.button_off);
      ((Button) findCachedView(R.id.btn_switch)).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
      AutoResizeTextView desc = (AutoResizeTextView) findCachedView(R.id.desc1);
      desc.setText(this.getString(R.string.desc_off_1));
      desc = (AutoResizeTextView) findCachedView(R.id.desc2);
      desc.setText(this.getString(R.string.desc_off_2));
   }

   /**
    * Mirrors showOffState with the on text, the button_on background, white text and both on
    * descriptions.
    */
   private final void showOnState() {
      Button button = (Button) findCachedView(R.id.btn_switch);
      button.setClickable(true);
      button = (Button) findCachedView(R.id.btn_switch);
      button.setText(this.getString(R.string.on));
      ((Button) findCachedView(R.id.btn_switch)).setBackgroundResource(R.drawable.button_on);
      ((Button) findCachedView(R.id.btn_switch)).setTextColor(Color.WHITE);
      AutoResizeTextView desc = (AutoResizeTextView) findCachedView(R.id.desc1);
      desc.setText(this.getString(R.string.desc_on_1));
      desc = (AutoResizeTextView) findCachedView(R.id.desc2);
      desc.setText(this.getString(R.string.desc_on_2));
   }

   /**
    * Looks a view up once and keeps it in viewCache, keyed by the boxed id. A null result is
    * stored too, but get then returns null again, so a missing view is looked up afresh on every
    * call.
    */
   public View findCachedView(int resId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View) this.viewCache.get(resId);
      if (view == null) {
         view = this.findViewById(resId);
         this.viewCache.put(resId, view);
      }

      return view;
   }

   @SuppressLint("ResourceAsColor")
   public final void showOffStateDisabled() {
      Button button = (Button) findCachedView(R.id.btn_switch);
      button.setClickable(false);
      button = (Button) findCachedView(R.id.btn_switch);
      button.setText(this.getString(R.string.off));
      ((Button) findCachedView(R.id.btn_switch)).setBackgroundResource(R.drawable.button_off_disabled);
      ((Button) findCachedView(R.id.btn_switch)).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
      AutoResizeTextView desc = (AutoResizeTextView) findCachedView(R.id.desc1);
      desc.setText(this.getString(R.string.desc_off_1));
      desc = (AutoResizeTextView) findCachedView(R.id.desc2);
      desc.setText(this.getString(R.string.desc_off_2));
   }

   /**
    * Unclickable version of showOnState, with the disabled on drawable and gray text.
    */
   public final void showOnStateDisabled() {
      Button button = (Button) findCachedView(R.id.btn_switch);
      button.setClickable(false);
      button = (Button) findCachedView(R.id.btn_switch);
      button.setText(this.getString(R.string.on));
      ((Button) findCachedView(R.id.btn_switch)).setBackgroundResource(R.drawable.button_on_disabled);
      ((Button) findCachedView(R.id.btn_switch)).setTextColor(Color.GRAY);
      AutoResizeTextView desc = (AutoResizeTextView) findCachedView(R.id.desc1);
      desc.setText(this.getString(R.string.desc_on_1));
      desc = (AutoResizeTextView) findCachedView(R.id.desc2);
      desc.setText(this.getString(R.string.desc_on_2));
   }

   public final void setupBannerAd() {
      // Clicks on the banner area and on its close icon use BannerAdClickListener modes 0 and 1.
      // Both listeners are attached before the image line, so they stay attached even if a null
      // ads or banner makes that line throw.
      try {
         ((ConstraintLayout) findCachedView(R.id.ads_layout)).setOnClickListener(new BannerAdClickListener(0, this));
         ((ImageView) findCachedView(R.id.ads_close)).setOnClickListener(new BannerAdClickListener(1, this));
         Picasso.get().load(this.ads.getBanner().getImage()).into((ImageView) findCachedView(R.id.ads_content), new BannerLoadCallback(this));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Trace: 5080 with RESULT_OK sets a 1000 ms resume delay and starts the VPN. 100 with
      // RESULT_OK starts it without the delay, and 100 with any other result does nothing. Every
      // other case, including 5080 without RESULT_OK, shows VpnDeclinedDialog.
      if (requestCode == 5080 && resultCode == RESULT_OK) {
         // For the next second onResume leaves the button alone, so it cannot overwrite the state
         // posted by startVpn.
         this.resumeDelayUntil = System.currentTimeMillis() + 1000;
      } else {
         if (requestCode != 100) {
            (new VpnDeclinedDialog(this)).show();
            return;
         }

         if (resultCode != RESULT_OK) {
            return;
         }
      }

      this.startVpn();
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   public final void onClickRecommend(View view) {
      Context applicationContext = getApplicationContext();
      AnalyticsLogger.logRecommendClicked(applicationContext);
      // The item order sets the index the dialog passes to RateOrShareClickListener: 0 for review,
      // 1 for share.
      String[] items = {getString(R.string.recommend_review), getString(R.string.recommend_share)};
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getString(R.string.recommend));
      builder.setItems(items, new RateOrShareClickListener(this));
      builder.show();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Each receiver is removed from the LocalBroadcastManager it was registered with in
      // onCreate.
      LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(vpnStateReceiver);
      LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The strict greater-than keeps the button untouched for the whole delay window set in
      // onActivityResult.
      if (System.currentTimeMillis() > this.resumeDelayUntil) {
         // While LocalVpnService is running, the off look is shown; when it is stopped, the on
         // look is shown.
         if (LocalVpnService.isRunning()) {
            this.showOffState();
         } else {
            this.showOnState();
         }
      }

   }

   public final String getBroadcastAction() {
      return statusBroadcastAction;
   }

   public final void loadAds() {
      // getString returns an empty string when the key has no value; in that case the earlier ads
      // object is kept.
      String adsJson = remoteConfig.getString("ads");
      if (adsJson.length() == 0) {
         return;
      }
      try {
         Ads parsedAds = new Gson().fromJson(adsJson, Ads.class);
         // Gson returns null for JSON such as a literal null, which also leaves the earlier ads in
         // place.
         if (parsedAds == null) {
            return;
         }
         // ads is replaced before the prefetch, so if the image line throws, for example on a null
         // popup, the new ads object stays.
         this.ads = parsedAds;
         // Preloads the popup image so it can be shown from the offline cache
         Picasso picasso = Picasso.get();
         picasso.load(this.ads.getPopup_after_off().getImage()).fetch();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void fetchRemoteConfig() {
      // 4200 is the cache expiration in seconds, which is 70 minutes. Within that time after the
      // last fetch, cached values can be returned instead of a new request.
      remoteConfig.fetch(4200L).addOnCompleteListener(new TaskCompleteListener(this));
   }
}
