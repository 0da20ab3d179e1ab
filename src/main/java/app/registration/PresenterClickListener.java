/*
 * Click listener that ignores the clicked view: kind 0 refreshes the form fragment's fields, any
 * other kind runs its onSecondaryAction.
 */
package app.registration;

import android.view.View;

public final class PresenterClickListener implements View.OnClickListener {

	public final int kind;
	public final RegistrationFormFragment presenter;
	public PresenterClickListener(RegistrationFormFragment presenter, int kind) {
		this.presenter = presenter;
		this.kind = kind;
	}
	@Override
	public void onClick(View view) {
		switch (kind) {
			case 0:
			presenter.refreshFields();
				break;
			default:
			presenter.onSecondaryAction();
				break;
		}
	}
}
