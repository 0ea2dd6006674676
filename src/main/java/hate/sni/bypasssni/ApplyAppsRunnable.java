/*
 * Runs on the UI thread after loading. It closes the progress dialog, wraps the loaded entries in
 * a new AppListAdapter, stores it in the fragment and attaches it to the list view.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

final class ApplyAppsRunnable implements Runnable {

	final AppLoadRunnable loader;
	final ArrayList apps;

	ApplyAppsRunnable(AppLoadRunnable loader, ArrayList apps) {
		this.loader = loader;
		this.apps = apps;
	}

	@Override
	public final void run() {
		// The dialog is cancelled first, so it closes even if the context check below throws.
		this.loader.progressDialog.cancel();
		AppListFragment fragment = this.loader.fragment;
		Context context = fragment.getContext();
		if (context == null) {
			Intrinsics.throwNpe();
			throw null;
		}

		Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
		AppListFragment.setAdapter(fragment, new AppListAdapter(this.apps, context));
		ListView listView = this.loader.listView;
		Intrinsics.checkExpressionValueIsNotNull(listView, "listView");
		listView.setAdapter(AppListFragment.getAdapter(this.loader.fragment));
	}
}
