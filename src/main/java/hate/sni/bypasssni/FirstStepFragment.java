package hate.sni.bypasssni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Intro-step fragment. The host context must implement Listener, which is told when
 * the user confirms or the step finishes.
 */
public final class FirstStepFragment extends android.support.v4.app.Fragment {
    /**
     * Set in onAttach from the host context and cleared in onDetach; every notify path copies it
     * to a local and skips the call when it is null.
     */
    private FirstStepFragment.Listener listener;
    /**
     * Cleared in onDestroyView when present; it may be null.
     */
    private HashMap cachedViews;


    /**
     * Throws when getContext() returns null. The positive button stores notification consent; the negative
     * one continues without it.
     */
    private final void buildConfirmDialog() {
        Context context = this.getContext();
        if (context == null)
            throw new NullPointerException();

        // Built from the fragment's context, which buildConfirmDialog checked for null just above.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(this.getString(R.string.dialog_notification_title));
        builder.setMessage(this.getString(R.string.dialog_notification_message));
        // Mode 0 in ConfirmDialogClickListener stores notification consent before notifying; mode
        // 1 on the negative button only notifies, so either choice moves the flow on.
        builder.setPositiveButton(this.getText(R.string.allow), new ConfirmDialogClickListener(0, this));
        builder.setNegativeButton(this.getText(R.string.dont_allow), new ConfirmDialogClickListener(1, this));
        builder.show();
    }

    /**
     * Static helpers such as this one let listener objects outside the class reach the private
     * listener field and dialog builder.
     */
    public static final void notifyConfirmed(FirstStepFragment fragment) {
        FirstStepFragment.Listener tempListener = fragment.listener;
        if (tempListener != null) {
            tempListener.onConfirmed();
        }
    }

    /**
     * Returns null once the fragment is detached, so callers must check before calling
     * onConfirmed.
     */
    public static final FirstStepFragment.Listener getListener(FirstStepFragment fragment) {
        return fragment.listener;
    }

    public static final void showConfirmDialog(FirstStepFragment fragment) {
        fragment.buildConfirmDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null)
            throw new NullPointerException();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_getting_started_step, container, false);
        Button button = (Button) view.findViewById(R.id.getting_started_btn);
        // The layout is shared with other intro steps, so every text and image is set here.
        button.setText(R.string.getting_started_notification_btn);
        TextView textView = (TextView) view.findViewById(R.id.getting_started_sub_btn);
        textView.setText(this.getString(R.string.getting_started_skip));
        textView = (TextView) view.findViewById(R.id.getting_started_main_text);
        // Html.fromHtml renders the markup inside the string resources as styled text.
        textView.setText(Html.fromHtml(this.getString(R.string.getting_started_notification_main)));
        textView = (TextView) view.findViewById(R.id.getting_started_sub_text);
        textView.setText(Html.fromHtml(this.getString(R.string.getting_started_notification_sub)));
        ((ImageView) view.findViewById(R.id.getting_started_image)).setImageResource(R.drawable.getting_started_notification);
        button = (Button) view.findViewById(R.id.getting_started_btn);
        // The main button gets mode 0 and the secondary text below gets mode 1 of
        // ViewActionListener.
        button.setOnClickListener(new ViewActionListener(0, this));
        ((TextView) view.findViewById(R.id.getting_started_sub_btn)).setOnClickListener(new ViewActionListener(1, this));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so any activity result delivered here moves
        // the flow on.
        FirstStepFragment.Listener tempListener = this.listener;
        if (tempListener != null) {
            tempListener.onConfirmed();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that lacks Listener fails with RuntimeException.
        if (!(context instanceof FirstStepFragment.Listener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        } else {
            this.listener = (FirstStepFragment.Listener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach no callback reaches the old host.
        this.listener = null;
    }

    /**
     * Callback the host implements; onConfirmed is fired from the dialog buttons and from activity
     * results.
     */
    public interface Listener {
        void onConfirmed();
    }
}
