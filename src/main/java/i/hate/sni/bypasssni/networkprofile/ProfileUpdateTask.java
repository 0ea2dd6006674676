/*
 * Runs on AsyncTask threads. It shows the progress bar, then in the background fetches the profile
 * spec list and takes the last entry's version. If that version differs from the stored
 * networkProfileVersion, it asks the server for an update URL using the hashed profile and device
 * ID, and streams that file to destination. Progress reaches the bar as whole percentages.
 * Afterwards the bar is hidden and the splash activity, if still alive, moves on whatever the
 * result. Context, activity and bar are held weakly, so the task does not keep a finished screen
 * in memory.
 */
package i.hate.sni.bypasssni.networkprofile;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import hate.sni.bypasssni.IntroActivity;
import hate.sni.bypasssni.SniperApp;
import i.hate.sni.bypasssni.retrofit.ProfileUpdateResponse;
import i.hate.sni.bypasssni.retrofit.SniperProfileAPI;
import i.hate.sni.bypasssni.retrofit.SniperProfileSpec;
import kotlin.Pair;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Downloads the newest version of the authorised pro profile to its destination, with the
 * progress bar shown, then lets the splash go on to the next screen.
 */
public final class ProfileUpdateTask extends AsyncTask<Void, Integer, Boolean> {
    private final WeakReference<Context> contextRef;
    private final WeakReference<IntroActivity> activityRef;
    private final String apiServerAddr;
    private final String destination;
    private final WeakReference<View> progressBarRef;

    public ProfileUpdateTask(WeakReference contextRef, WeakReference activityRef, String apiServerAddr,
                             String destination, WeakReference progressBarRef) {
        this.contextRef = contextRef;
        this.activityRef = activityRef;
        this.apiServerAddr = apiServerAddr;
        this.destination = destination;
        this.progressBarRef = progressBarRef;
    }

    @Override
    protected void onPreExecute() {
        View progressBar = progressBarRef.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A collected context ends the task as not downloaded. onPostExecute still runs and lets
        // the splash continue.
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }
        try {
            SniperProfileAPI api = new Retrofit.Builder().baseUrl(apiServerAddr)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(SniperProfileAPI.class);
            // execute() blocks, which is why this runs on the background thread. A null or empty
            // body means there is nothing to update.
            List<SniperProfileSpec> specs = api.getSniperProfileSpecs().execute().body();
            if (specs == null || specs.isEmpty()) {
                return false;
            }
            // The last element is taken as the newest. For example, versions [1.0, 1.2] give 1.2,
            // and if that equals the stored version the update is skipped.
            String version = specs.get(specs.size() - 1).getVersion();
            if (version == null || version.equals(SniperApp.AppConfig.networkProfileVersion)) {
                return false;
            }
            String deviceUid = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // The new version is passed as its own argument next to the JSON body of hashed
            // profile and device_uid.
            ProfileUpdateResponse update = api.updateSniperProfile(SniperProfileAPI.APIUtil.INSTANCE.createJsonRequestBody(
                    new Pair<>("sniper_profile_hashed", SniperApp.AppConfig.hashedNetworkProfile),
                    new Pair<>("device_uid", deviceUid)), version).execute().body();
            if (update == null || update.getUrl() == null) {
                return false;
            }
            // An IOException from either API call or from the download is printed and reported as
            // false.
            download(new DownloadTaskInfo(update.getUrl(), destination));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void download(DownloadTaskInfo info) throws IOException {
        URLConnection connection = new URL(info.getDownloadURL()).openConnection();
        // Returns -1 when the server sends no length, in which case no progress is published.
        int length = connection.getContentLength();
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(info.getDestination())) {
            byte[] buffer = new byte[8192];
            int total = 0;
            int read;
            // read returns -1 at end of stream. The loop also stops on a zero-length read.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                total += read;
                if (length > 0) {
                    // Percent of bytes read so far. For example, 4096 of 16384 gives 409600 /
                    // 16384 = 25.
                    publishProgress(total * 100 / length);
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        View progressBar = progressBarRef.get();
        // The reference may hold any View, so only a ProgressBar receives the percentage.
        if (progressBar instanceof ProgressBar) {
            ((ProgressBar) progressBar).setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean downloaded) {
        View progressBar = progressBarRef.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Runs for true and false alike, so a failed or skipped update still moves the splash on.
        IntroActivity activity = activityRef.get();
        if (activity != null) {
            activity.scheduleNextScreen();
        }
    }
}
