/*
 * Intro step that asks for VPN permission and tells the host when the step is done. The main
 * button calls requestVpnPermission, which either launches the system consent screen and waits for
 * onActivityResult, or completes at once when no consent is needed. The secondary text completes
 * the step directly. The host must implement VpnPermissionListener, held between onAttach and
 * onDetach.
 */
package hate.sni.bypasssni;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public final class VpnPermissionFragment extends android.support.v4.app.Fragment {
    /**
     * Set in onAttach and cleared in onDetach; read into a local and null-checked before each
     * call.
     */
    private VpnPermissionFragment.VpnPermissionListener listener;
    /**
     * Cleared in onDestroyView when present; it may be null.
     */
    private HashMap cachedViews;

    /* Asks the user for VPN permission if it has not been granted yet */
    public static final void requestVpnPermission(VpnPermissionFragment fragment) {
        // VpnService.prepare returns an intent when the user still has to consent, and null when
        // this app is already prepared.
        Intent intent = VpnService.prepare(fragment.getContext());
        if (intent != null) {
            // 5080 is the request code; the answer comes back through onActivityResult.
            fragment.startActivityForResult(intent, 5080);
        } else {
            // No consent needed, so the step finishes at once.
            completeStep(fragment);
        }

    }

    /**
     * Static so GettingStartedClickListener can reach the private listener; it does nothing while
     * detached.
     */
    public static final void completeStep(VpnPermissionFragment fragment) {
        VpnPermissionFragment.VpnPermissionListener tempListener = fragment.listener;
        if (tempListener != null) {
            tempListener.onConfirmed();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Same layout as FirstStepFragment. Here the main button requests permission (mode 0) and the
        // secondary text completes the step directly (mode 1).
        View view = inflater.inflate(R.layout.fragment_getting_started_step, container, false);
        // Same ids as the shared intro layout, filled with the VPN texts and image.
        Button button = (Button) view.findViewById(R.id.getting_started_btn);
        button.setText(R.string.getting_started_vpn_btn);
        TextView textView = (TextView) view.findViewById(R.id.getting_started_sub_btn);
        textView.setText(this.getText(R.string.getting_started_skip));
        textView = (TextView) view.findViewById(R.id.getting_started_main_text);
        textView.setText(Html.fromHtml(this.getString(R.string.getting_started_vpn_main)));
        textView = (TextView) view.findViewById(R.id.getting_started_sub_text);
        textView.setText(Html.fromHtml(this.getString(R.string.getting_started_vpn_sub)));
        ((ImageView) view.findViewById(R.id.getting_started_image)).setImageResource(R.drawable.getting_started_vpn);
        button = (Button) view.findViewById(R.id.getting_started_btn);
        // Mode 0 asks for permission; the secondary text below gets mode 1, which skips straight
        // to completion.
        button.setOnClickListener(new GettingStartedClickListener(0, this));
        ((TextView) view.findViewById(R.id.getting_started_sub_btn)).setOnClickListener(new GettingStartedClickListener(1, this));

        return view;
    }

    /* Called when the VPN permission request returns */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so the listener is told the same way whether
        // the user accepted or declined.
        VpnPermissionFragment.VpnPermissionListener tempListener = this.listener;
        if (tempListener != null) {
            tempListener.onConfirmed();
        }
    }

    @Override
    public void onAttach(Context context) {
        // Null is rejected before super.onAttach is called.
        if (context == null)
            throw new NullPointerException();

        super.onAttach(context);
        // Attaching to a context that lacks VpnPermissionListener fails with RuntimeException.
        if (!(context instanceof VpnPermissionFragment.VpnPermissionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        } else {
            this.listener = (VpnPermissionFragment.VpnPermissionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach no callback reaches the old host.
        this.listener = null;
    }

    /**
     * Callback the host implements; onConfirmed marks this step as done.
     */
    public interface VpnPermissionListener {
        void onConfirmed();
    }
}
