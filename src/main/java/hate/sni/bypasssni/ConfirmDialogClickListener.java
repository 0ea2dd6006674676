package hate.sni.bypasssni;

import android.content.Context;
import android.content.DialogInterface;

public final class ConfirmDialogClickListener
        implements DialogInterface.OnClickListener{
    public final int mode;
    public final Object target;

    public ConfirmDialogClickListener(int mode, Object target){
        this.mode = mode;
        this.target = target;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // target must be a FirstStepFragment. Mode 0 records notification consent and then notifies;
        // mode 1 only notifies, so both buttons continue the flow.
        switch(mode){
            case 0:
                Context context = ((FirstStepFragment)target).getContext();
                if (context == null)
                    throw new NullPointerException();

                SniperPrefs.setNotificationAllowed(context, true);
                FirstStepFragment.Listener listener = FirstStepFragment.getListener((FirstStepFragment)target);

                // FirstStepFragment.onDetach() clears the listener, so a click after that does nothing.
                if(listener != null){
                    listener.onConfirmed();
                }
                break;
            case 1:
                FirstStepFragment.Listener fragmentListener = FirstStepFragment.getListener((FirstStepFragment)target);

                if (fragmentListener != null) {
                    fragmentListener.onConfirmed();
                }
                break;
            default:
                throw new NullPointerException();
        }
    }
}
