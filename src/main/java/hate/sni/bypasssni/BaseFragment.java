package hate.sni.bypasssni;

public abstract class BaseFragment  extends android.support.v4.app.j {

    /* Abstract fragment whose subclasses release their state in clearState, which u() invokes */

    public abstract void clearState();


    @Override
    public void u(){
        // super.u() runs first, then the subclass releases its state.
        super.u();
        this.clearState();
    }
}
