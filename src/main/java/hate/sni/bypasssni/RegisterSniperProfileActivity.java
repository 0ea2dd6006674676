/*
 * Asks the user to confirm in a non-cancelable dialog whose two buttons go to DialogActionListener
 * with codes 0 and 1. startRegistration then posts the profile URL from the launching intent and
 * the device's ANDROID_ID as a JSON body through Retrofit, and RegisterSniperProfileCallback
 * handles the reply. The message dialogs finish the activity when their single button is pressed.
 */
package hate.sni.bypasssni;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import i.hate.sni.bypasssni.retrofit.SniperProfileAPI;
import kotlin.Pair;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Registers this device with the profile link from SNIPER_PROFILE_URL once the user agrees.
 */
public final class RegisterSniperProfileActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getText(R.string.dialog_continue_license_title));
        builder.setMessage(getText(R.string.dialog_register_message));
        builder.setPositiveButton(getText(R.string.confirm), new DialogActionListener(0, this));
        builder.setNegativeButton(getText(R.string.cancel), new DialogActionListener(1, this));
        // Not cancelable, so back or a touch outside cannot dismiss it without one of the two
        // choices.
        builder.setCancelable(false);
        builder.show();
    }

    public static void startRegistration(RegisterSniperProfileActivity activity) {
        // Each call builds a fresh Retrofit client, based at the api_server_host string and
        // converting bodies with Gson.
        SniperProfileAPI api = new Retrofit.Builder().baseUrl(activity.getString(R.string.api_server_host))
                .addConverterFactory(GsonConverterFactory.create()).build().create(SniperProfileAPI.class);
        String deviceUid = Settings.Secure.getString(activity.getContentResolver(), "android_id");
        String profileUrl = activity.getIntent().getStringExtra("SNIPER_PROFILE_URL");
        // enqueue runs the call off the main thread. The callback keeps the activity so it can
        // show the outcome.
        api.registerDeviceAPI(SniperProfileAPI.APIUtil.INSTANCE.createJsonRequestBody(
                new Pair<>("sniper_profile_url", profileUrl), new Pair<>("device_uid", deviceUid)))
                .enqueue(new RegisterSniperProfileCallback(activity));
    }

    public static void showMessageDialog(RegisterSniperProfileActivity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // Confirming closes the activity whatever the message was.
        builder.setPositiveButton(activity.getText(R.string.confirm), (dialog, which) -> activity.finish());
        builder.setCancelable(false);
        builder.show();
    }

    public static void showCompleteDialog(RegisterSniperProfileActivity activity) {
        showMessageDialog(activity, activity.getString(R.string.dialog_register_complete_title),
                activity.getString(R.string.dialog_register_complete_message));
    }
}
