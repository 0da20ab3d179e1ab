/*
 * Handles clicks on the registration error screen by kind. Kind 0 asks a hosting BaseOrderActivity
 * to refresh its order list; kind 1 logs, then has the RegistrationDriverActivity presenter's view
 * state show the current fragment; any other kind finishes the activity. Each branch does nothing
 * when the activity is null or of the wrong type.
 */
package app.registration;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.binding.BaseOrderActivity;
import app.utils.AppUtils;
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity;

public final class ScreenClickListener implements View.OnClickListener {

	public static final int M_TYPE_ON_TRY_AGAIN = 0;
	public static final int M_TYPE_SELECT_ANOTHER_REGION = 1;

	public final int kind;
	public final RegistrationErrorFragment owner;
	public ScreenClickListener(RegistrationErrorFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}
	@Override
	public void onClick(View view) {
		switch (kind) {
			case M_TYPE_ON_TRY_AGAIN:
				// This local shadows the field with the same reference.
				RegistrationErrorFragment owner = this.owner;
				FragmentActivity onTryAgain = owner.getActivity();
				BaseOrderActivity act =
						onTryAgain instanceof BaseOrderActivity ? (BaseOrderActivity) onTryAgain : null;
				if (act != null) {
					act.refreshOrderList();
				}
				break;

			case M_TYPE_SELECT_ANOTHER_REGION:
				RegistrationErrorFragment selectAnotherRegion = this.owner;
				FragmentActivity a2 = selectAnotherRegion.getActivity();
				RegistrationDriverActivity act2 =
						a2 instanceof RegistrationDriverActivity ? (RegistrationDriverActivity) a2 : null;
				if (act2 != null) {
					String text2 = "select_other_region";

					AppUtils.log("RegistrationActivity", text2);
					act2.getPresenter().getViewState().showCurrentFragment();
				}
				break;

			default:
				RegistrationErrorFragment onBack = this.owner;
				Activity activity = onBack.getActivity();
				// getActivity is null once the fragment is detached, so this guard stops the call
				// on null.
				if (activity != null) {
					activity.finish();
				}
				break;
		}
	}
}
