package hate.sni.bypasssni;

public abstract class BaseFragment  extends android.support.v4.app.Fragment {

    /* Abstract fragment whose subclasses release their state in clearState, which onDestroyView() invokes */

    public abstract void clearState();


    @Override
    public void onDestroyView(){
        // super.onDestroyView() runs first, then the subclass releases its state.
        super.onDestroyView();
        this.clearState();
    }
}
