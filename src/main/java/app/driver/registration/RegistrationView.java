/*
 * Moxy view contract for the car registration screen: one-off errors and notices, showing and
 * hiding the fullscreen progress, fragment and form-item updates, and enabling item sets.
 * RegistrationViewState implements it and decides which of these calls a newly attached view
 * receives again.
 */
package app.driver.registration;

import java.util.List;
import java.util.Set;

import moxy.MvpView;

public interface RegistrationView extends MvpView {
    void showUtOnlyThroughOperatorError();

    void showErrorAlreadyHasAutoOnChecking();

    void setFragment(RegistrationStatus registrationStatus);

    void redrawFormItems();

    void showAutoFullscreenProgress();

    void showFragments(List list, RegistrationStatus registrationStatus);

    void setItemsEnabled(Set set, boolean z);

    void showOfferToRegisterCar();

    void showLoadApplicationStatusError();

    void showSendApplicationError();

    void hideAutoFullscreenProgress();

    void showApplicationSent();

    void showErrorFoundExistAuto();

    /** The waiting time is over: the screen asks for the application status again. */
    void onTimerFinished();
}
