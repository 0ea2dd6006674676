/*
 * Builds the app list off the UI thread. It reads the excluded set and walks the installed
 * applications. Each launchable one other than this app is wrapped with its label, icon and
 * excluded flag. The list is then sorted and handed to ApplyAppsRunnable on the UI thread. Any
 * exception, including the NullPointerException thrown when the fragment loses its context or
 * activity mid-load, only cancels the progress dialog.
 */
package hate.sni.bypasssni;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

final class AppLoadRunnable implements Runnable {

	AppLoadRunnable(AppListFragment fragment, ProgressDialog progressDialog, ListView listView) {
		this.fragment = fragment;
		this.progressDialog = progressDialog;
		this.listView = listView;
	}

	final AppListFragment fragment;
	final ProgressDialog progressDialog;
	final ListView listView;

	@Override
	public final void run() {
		try {
			Context context = this.fragment.getContext();
			if (context == null) {
				Intrinsics.throwNpe();
				throw null;
			}

			Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
			// The excluded set is read once before the loop, so exclusions changed while loading
			// are not reflected in the flags.
			Set<String> excludedApps = SniperPrefs.getExcludedApps(context);
			ArrayList applicationInfoList = new ArrayList<>();
			Activity activity = this.fragment.getActivity();
			if (activity == null) {
				Intrinsics.throwNpe();
				throw null;
			}

			Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
			for (ApplicationInfo app : activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
				// Skip this app itself
				if (Intrinsics.areEqual(app.packageName, "i.hate.sni.bypasssni")) {
					continue;
				}

				// The activity is fetched again for each use; if the fragment detaches partway
				// through, the next fetch is null and the thrown exception ends the whole load.
				Activity launchActivity = this.fragment.getActivity();
				if (launchActivity == null) {
					Intrinsics.throwNpe();
					throw null;
				}

				Intrinsics.checkExpressionValueIsNotNull(launchActivity, "activity!!");
				// Only apps that can be launched are listed
				if (launchActivity.getPackageManager().getLaunchIntentForPackage(app.packageName) == null) {
					continue;
				}

				boolean excluded = false;
				// An empty set leaves every app marked as not excluded without doing a lookup.
				if (!excludedApps.isEmpty()) {
					excluded = excludedApps.contains(app.packageName);
				}

				Activity labelActivity = this.fragment.getActivity();
				if (labelActivity == null) {
					Intrinsics.throwNpe();
					throw null;
				}

				Intrinsics.checkExpressionValueIsNotNull(labelActivity, "activity!!");
				// The label stays null when the activity's package manager is null.
				String label = labelActivity.getPackageManager() == null ? null : app.loadLabel(labelActivity.getPackageManager()).toString();
				String packageName = app.packageName;
				Intrinsics.checkExpressionValueIsNotNull(packageName, "app.packageName");
				Activity iconActivity = this.fragment.getActivity();
				if (iconActivity == null) {
					Intrinsics.throwNpe();
					throw null;
				}

				Intrinsics.checkExpressionValueIsNotNull(iconActivity, "activity!!");
				Drawable icon = app.loadIcon(iconActivity.getPackageManager());
				Intrinsics.checkExpressionValueIsNotNull(icon, "app.loadIcon(activity!!.packageManager)");
				applicationInfoList.add(new AppEntry(label, packageName, icon, excluded));
			}

			Intrinsics.checkParameterIsNotNull(applicationInfoList, "$this$sort");
			// Lists with zero or one entry are left as they are; larger ones are put in order by
			// AppEntry's own comparison.
			if (applicationInfoList.size() > 1) {
				Collections.sort(applicationInfoList);
			}

			Activity uiActivity = this.fragment.getActivity();
			// If the activity is already gone, the list is dropped and nothing is posted to the UI
			// thread.
			if (uiActivity != null) {
				uiActivity.runOnUiThread(new ApplyAppsRunnable(this, applicationInfoList));
			}
		} catch (Exception e) {
			// A failure while reading the installed apps shows no list but closes the progress
			// dialog.
			this.progressDialog.cancel();
		}
	}
}
