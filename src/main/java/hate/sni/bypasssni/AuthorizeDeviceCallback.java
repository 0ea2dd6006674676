package hate.sni.bypasssni;

import android.view.View;

import i.hate.sni.bypasssni.networkprofile.ProfileUpdateTask;
import i.hate.sni.bypasssni.retrofit.APIResponse;

import java.io.File;
import java.lang.ref.WeakReference;

/* Handles the profile API response
	*
	*		When the response has a body, the stored profile file is deleted and the basic profile is selected
	* 		Otherwise, this class launches an updating task to take it from the API server.
**/
public final class AuthorizeDeviceCallback
		implements retrofit2.Callback<APIResponse> {



	/**
	 * The intro screen this callback reads paths and strings from and sends to the next screen.
	 */
	final IntroActivity activity;

	@Override
	public void onResponse(retrofit2.Call<APIResponse> call,
							  retrofit2.Response<APIResponse> response) {
		if (call == null)
			throw new NullPointerException();
		if (response == null)
			throw new NullPointerException();

		// When response.errorBody() is non-null, the stored pro profile is dropped, basic is selected and
		// the next screen is scheduled; otherwise a profile download starts.
		if (response.errorBody() != null) {
			String filename = activity.getProfilePath();

			File file = null;

			// A failed delete is only logged; the prefs are reset either way.
			try {
				file = new File(filename);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Both prefs calls take the application context. The stored "sniper_pro.snp" entry is
			// removed before the current profile is set to "basic".
			SniperPrefs.removeSniperProfile(activity.getApplicationContext(), "sniper_pro.snp");
			SniperPrefs.setCurrentProfile(activity.getApplicationContext(), "basic");


			// Goes to next screen
			activity.scheduleNextScreen();
			return;
		}
		// Weak references let the context, activity and progress bar be collected if the screen
		// goes away while the task runs.
		final WeakReference ctxtRef = new WeakReference(activity.getApplicationContext());
		final WeakReference profileUpdateRef = new WeakReference(activity);
		final String apiServerAddr = activity.getString(R.string.api_server_host);
		// The download target is the same path the other branch deletes.
		final String destination = activity.getProfilePath();

		// This view may be null or not a ProgressBar. The task checks the reference before each
		// use.
		View findViewById = activity.findViewById(R.id.activity_intro_progressbar);

		final WeakReference progressBarRef = new WeakReference(findViewById);

		// This branch also ends in scheduleNextScreen, through the task's onPostExecute, whether
		// or not the download succeeded.
		new ProfileUpdateTask(ctxtRef, profileUpdateRef, apiServerAddr,
				destination, progressBarRef).execute();


	}


	/**
	 * Unlike onResponse, a failure never reaches the next screen.
	 */
	@Override
	public void onFailure(retrofit2.Call<APIResponse> call,
						  Throwable t) {

		if(call == null)
			throw new NullPointerException();
		else if (t == null)
			throw new NullPointerException();
		else{
			// Any network failure closes the intro screen.
			activity.finish();
		}
	}

	AuthorizeDeviceCallback(IntroActivity activity){
		this.activity = activity;
	}
}
