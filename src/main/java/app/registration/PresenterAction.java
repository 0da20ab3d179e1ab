/*
 * No-argument Kotlin callback on a RegistrationFormFragment: kind 0 submits the application, any
 * other kind refreshes the fields; both return Unit.INSTANCE.
 */
package app.registration;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PresenterAction implements Function0<Unit>  {
	public final int kind;
	public final RegistrationFormFragment presenter;
	public PresenterAction(RegistrationFormFragment presenter, int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}

	@Override
	public Unit invoke() {
		switch (kind) {
			case M_SUBMIT_APPLICATION:
				presenter.submitApplication();
				return Unit.INSTANCE;

			default:
				presenter.refreshFields();
				return Unit.INSTANCE;
		}
	}

	/**
	 * The one kind that submits; every other value refreshes.
	 */
	public static final int M_SUBMIT_APPLICATION = 0;
}
