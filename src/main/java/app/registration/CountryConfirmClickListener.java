/*
 * Handles clicks on the country confirmation screen, branching on kind. Kind 0 with a chosen
 * country hands it to the hosting RegistrationDriverActivity; kind 0 without one, and every other
 * kind, take the cancel path: log, mark country confirmation canceled on the presenter, then show
 * the next step. When the activity is not a RegistrationDriverActivity, null included, the click
 * does nothing.
 */
package app.registration;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.utils.AppUtils;
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity;
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationDriverPresenter;

public final class CountryConfirmClickListener implements View.OnClickListener {
	public final int kind;
	public final RegistrationCountryConfirmationFragment owner;
	public CountryConfirmClickListener(RegistrationCountryConfirmationFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		switch (kind) {
			case M_TYPE_ON_CONFIRM:
				if (owner.getCountry() != null) {
					FragmentActivity a = owner.getActivity();
					// instanceof is false for null, so a detached fragment leaves act null.
					RegistrationDriverActivity act = a instanceof RegistrationDriverActivity ? (RegistrationDriverActivity) a : null;
					if (act != null) {
						// Передаем выбор страны
						act.onCountrySelected(owner.getCountry());
					}
				} else {
					FragmentActivity a = owner.getActivity();
					RegistrationDriverActivity act = a instanceof RegistrationDriverActivity ? (RegistrationDriverActivity) a : null;
					if (act != null) {
						String text = "on_confirm_country_canceled";
						AppUtils.log("RegistrationActivity", text);
						RegistrationDriverPresenter presenter = act.getPresenter();
						// Set before showNextStep() so the flag is already in place when that call
						// runs.
						presenter.setCountryConfirmationCanceled(true);
						presenter.showNextStep();
					}
				}
				break;

			// Any kind but 0 cancels without checking the country.
			default:
				FragmentActivity a = owner.getActivity();
				RegistrationDriverActivity act = a instanceof RegistrationDriverActivity ? (RegistrationDriverActivity) a : null;
				if (act != null) {
					String text = "on_confirm_country_canceled";
					AppUtils.log("RegistrationActivity", text);;
					RegistrationDriverPresenter presenter = act.getPresenter();
					presenter.setCountryConfirmationCanceled(true);
					presenter.showNextStep();
				}
				break;
		}
	}

	/**
	 * Private, so other classes cannot name it when building this listener.
	 */
	private static final int M_TYPE_ON_CONFIRM = 0;
}
