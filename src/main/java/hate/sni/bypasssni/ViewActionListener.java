package hate.sni.bypasssni;

import android.view.View;

/**
 * Click handler that sends action 0 or 1 to the matching ActionHost method; any other code throws.
 */
public final class ViewActionListener implements View.OnClickListener {

	public final int action;
	public final Object target;

	@Override
	public final void onClick(View view) {
		switch(action) {
		case 0: {
			DialogHelper.showConfirmDialog((DialogHelper) target);
			break;
		} case 1: {
			DialogHelper.notifyConfirmed((DialogHelper) target);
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
