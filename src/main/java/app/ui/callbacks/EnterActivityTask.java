/*
 * Zero-argument callback that runs one of six EnterActivity actions, picked by the code given at
 * construction, each through the activity's presenter. Codes 0 and 2 forward the close and retry
 * clicks. Code 1 looks up the phone behind the countries dialog selection. Codes 3 and 4 read a
 * dialog's input and start a password or activation-code check unless one is already active. Any
 * other code cancels the seconds timer and reopens the activation-code dialog. Every branch
 * returns Unit.INSTANCE, so callers get no result.
 */
package app.ui.callbacks;

import W7.F_2;
import kotlinx.coroutines.Job;

import app.coroutines3.EnterPasswordTask;
import app.picker.PickerDialogController;
import app.picker.MessageDialog;
import app.settings3.CityDepartmentPhone;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import moxy.PresenterScopeKt;

import ru.seltetia.android.pult.mvp.presenter.EnterPresenter;
import ru.seltetia.android.pult.ui.activity.EnterActivity;

public final class EnterActivityTask implements Function0<Unit> {
    /**
     * Fixed at construction; only 0 to 4 have their own branch, and every other value falls to the
     * default branch.
     */
    public final int action;

    public final EnterActivity activity;

    public EnterActivityTask(EnterActivity enterActivity, int n) {
        this.action = n;
        this.activity = enterActivity;
    }

    @Override
    public final Unit invoke() {
        int n = this.action;
        String string = null;
        EnterActivity enterActivity = this.activity;
        switch (n) {
            case 0: {
                enterActivity.getPresenter().onCloseClicked();
                return Unit.INSTANCE;
            }
            case 1: {
                PickerDialogController pickerDialogController = enterActivity.getCountriesDialog();
                // Starts at -1 so that, without a dialog, the n6 >= 0 test fails and nothing
                // happens.
                int n6 = -1;
                if (pickerDialogController != null) {
                    n6 = pickerDialogController.adapter.selectedPosition;
                }
                if (n6 >= 0) {
                    EnterPresenter enterPresenter = enterActivity.getPresenter();
                    // The same selected position indexes either the saved numbers or the saved
                    // logins, depending on which list the presenter is using.
                    if (enterPresenter.getUsingSavedNumbers()) {
                        // getOrNull gives null for an out-of-range position, e.g. position 3 in a
                        // two-entry list, so a stale selection shows nothing instead of throwing.
                        CityDepartmentPhone cityDepartmentPhone = (CityDepartmentPhone) CollectionsKt.getOrNull(enterPresenter.getSavedNumbers(), n6);
                        if (cityDepartmentPhone != null) {
                            string = cityDepartmentPhone.getPhone();
                        }
                    } else {
                        CityDepartmentPhone cityDepartmentPhone = (CityDepartmentPhone) CollectionsKt.getOrNull(enterPresenter.getSavedLogins(), n6);
                        if (cityDepartmentPhone != null) {
                            string = cityDepartmentPhone.getPhone();
                        }
                    }
                    // Null or empty phone strings are not passed to the view.
                    if (string != null && string.length() > 0) {
                        enterPresenter.getViewState().showPhoneError(string);
                    }
                }
                return Unit.INSTANCE;
            }
            case 2: {
                enterActivity.getPresenter().onRetryClicked();
                return Unit.INSTANCE;
            }
            case 3: {
                EnterPresenter enterPresenter = enterActivity.getPresenter();
                MessageDialog passwordInput = enterActivity.getConfirmDialog();
                // A missing dialog is treated like empty input and leads to the message in the
                // else branch.
                String text = passwordInput != null ? passwordInput.getInputText() : null;
                if (text != null && text.length() != 0) {
                    Job passwordCheckJob = enterPresenter.passwordCheckJob;
                    // A check starts only when there is no earlier job or that job is no longer
                    // active, so repeated confirms while a check runs do not start a second one.
                    // The returned Job is stored for this test.
                    if (passwordCheckJob == null || !passwordCheckJob.isActive()) {
                        enterPresenter.passwordCheckJob = F_2.h(PresenterScopeKt.getPresenterScope(enterPresenter), null, null,
                                new EnterPasswordTask(enterPresenter, text, null, 2), 3);
                    }
                } else {
                    enterPresenter.getViewState().showMessage(2131952246);
                }
                return Unit.INSTANCE;
            }
            case 4: {
                EnterPresenter enterPresenter = enterActivity.getPresenter();
                MessageDialog codeInput = enterActivity.getActivationCodeDialog();
                String text = codeInput != null ? codeInput.getInputText() : null;
                if (text != null && text.length() != 0) {
                    Job secondsTimer = enterPresenter.getSecondsTimer();
                    // The countdown timer is cancelled before the job test, so it stops even when
                    // an active check means no new job starts.
                    if (secondsTimer != null) {
                        secondsTimer.cancel((java.util.concurrent.CancellationException) null);
                    }
                    Job codeCheckJob = enterPresenter.codeCheckJob;
                    if (codeCheckJob == null || !codeCheckJob.isActive()) {
                        enterPresenter.codeCheckJob = F_2.h(PresenterScopeKt.getPresenterScope(enterPresenter), null, null,
                                new EnterPasswordTask(enterPresenter, text, null, 1), 3);
                    }
                } else {
                    enterPresenter.getViewState().showMessage(2131952246);
                }
                return Unit.INSTANCE;
            }
            // Reached by any action code outside 0 to 4.
            default: {
                EnterPresenter enterPresenter = enterActivity.getPresenter();
                Job timer = enterPresenter.getSecondsTimer();
                if (timer != null) {
                    timer.cancel((java.util.concurrent.CancellationException) null);
                }
                enterPresenter.getViewState().showEnterActivationCodeDialogAgain();
                return Unit.INSTANCE;
            }
        }
    }
}
