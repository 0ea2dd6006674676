package hate.sni.bypasssni;

import android.view.View;

/**
 * Click handler that sends action 0 or 1 to the matching FirstStepFragment method; any other code throws.
 */
public final class ViewActionListener implements View.OnClickListener {

	public final int action;
	public final Object target;

	@Override
	public final void onClick(View view) {
		switch(action) {
		case 0: {
			FirstStepFragment.showConfirmDialog((FirstStepFragment) target);
			break;
		} case 1: {
			FirstStepFragment.notifyConfirmed((FirstStepFragment) target);
			break;
		}
		default: {
			throw null;
		}
		}
	}

	public ViewActionListener(int action, Object target) {
		this.action = action;
		this.target = target;
	}
}
