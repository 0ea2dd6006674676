/*
 * Shows installed apps in a list. Creating the view opens a blocking progress dialog and starts a
 * background thread that loads the entries. The loaded adapter is then installed through the
 * static accessors. Destroying the view clears the cache map.
 */
package hate.sni.bypasssni;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class AppListFragment extends BaseFragment {
	private Thread loaderThread;
	private AppListAdapter adapter;
	private HashMap cache;

	/**
	 * These static accessors let ApplyAppsRunnable reach the private adapter field from the
	 * UI-thread callback.
	 */
	public static final AppListAdapter getAdapter(AppListFragment fragment) {
		return fragment.adapter;
	}

	public static final void setAdapter(AppListFragment fragment, AppListAdapter adapter) {
		fragment.adapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(inflater, "inflater");
		View view = inflater.inflate(R.layout.app_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.app_list_view);
		// The dialog is indeterminate and the user cannot cancel it, so it stays up until the
		// loader cancels it on success or failure.
		ProgressDialog progressDialog = ProgressDialog.show(this.getContext(), this.getString(R.string.app_list_loading_title), this.getString(R.string.app_list_loading_body), true, false);
		// Loading runs off the UI thread because walking every installed package and loading
		// labels and icons can be slow.
		this.loaderThread = new Thread(new AppLoadRunnable(this, progressDialog, listView));
		Thread thread = this.loaderThread;
		if (thread != null) {
			thread.start();
		}

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearState();
	}

	@Override
	public void clearState() {
		HashMap cache = this.cache;
		// A null cache is skipped, so clearing is harmless before anything was stored.
		if (cache != null) {
			cache.clear();
		}

	}
}
