/*
 * Declares every call that drives the driver registration screen: progress indicators, enabling
 * and locking of the phone, SMS code and confirm controls, error messages, form items, and the
 * stepwise registration flow. It extends Moxy's MvpView, and RegistrationDriverViewState
 * implements all of it, so each call made through that view state is recorded for replay before it
 * reaches the attached views.
 */
package app.driver.registration;

import java.util.List;

import app.registration.ErrorType;
import app.maps.util.AppType;
import app.maps.util.Country;
import app.common2.ErrorInfo;

import moxy.MvpView;

public interface RegistrationDriverView extends MvpView {
    void loadCitiesError();

    /**
     * In the view state this shares its replay tag with blockSmsCodeEditing, so only the later of
     * the two is kept for a view that reattaches.
     */
    void lockSmsCodeEditing();

    void showSmsCodeExpiredError();

    void enableRequestCodeButton();

    void unblockConfirmButton();

    void enableConfirmButton();

    void showFormState( RegistrationStatus signalTypeFormState);

    void disableConfirmButton();

    void focusOnSmsCode();

    void redrawFormItems();

    void showFailure(ErrorType errorType);

    void showFullscreenProgress();

    /**
     * The list is raw, so nothing here fixes its element type.
     */
    void setFormItems( List list,  RegistrationStatus formState);

    void showPhoneCode( Country country);

    void showSmsCodeAlreadySentError();

    void showSmsCodeIncorrectError();

    void showErrorMessage(String errorMessage);

    void showStatus( ErrorInfo statusData);

    void showApplicationId(long applicationId);

    void disableRequestCodeButton();

    void loadApplicationStatusError();

    void showSendApplicationError();

    void hideFullscreenProgress();

    void lockPhoneEditing();

    void showApplicationSent();

    void blockSmsCodeEditing();

    void blockPhoneEditing();

    void showSelectedCountry( AppType carType);

    void showCountries( List list);

    void showRequestingProgress();

    void showRegistrationData( String needVerifyCode,  String imgVerifyCode, int userSource,  AppType carType);

    void showCurrentFragment();

    void showPhone( Country country);

    void hideRequestingProgress();

    // The steps of the registration flow, shown one at a time (RegistrationStepCommand).
    void showCountrySuggestion(Country country);
    void showCountrySelection();
    /**
     * Unlike showFailure, which takes the same ErrorType, this call is recorded in the view state
     * as a registration step command rather than as a separate error command.
     */
    void showError(ErrorType errorType);
    void showServiceSelection(Country country);
    void showAuthorization(AppType service);
    void showRegistrationForm(List fields, RegistrationStatus status);
    void showRegistrationStatus(RegistrationStatus status);
    /** Opens the choice of another city and service for the driver [firstName] [lastName]. */
    void openCityAndServiceSelection(String firstName, String lastName, int cityId, AppType appType);
}
