/*
 * Declares every call a presenter can make on the login screen: dialogs for the policy, the
 * activation code and the phone choice, progress indicators, error messages, a timer, settings and
 * the final entered state. It extends Moxy's MvpView, so EnterViewState can implement each method
 * as a recorded command and replay it to views that attach later.
 */
package app.mvp.view;

import java.util.ArrayList;

import app.coroutines3.LoginType;
import app.common2.ErrorInfo;
import app.maps.util.AppType;
import app.phonemask.format.CountryTemplate;
import moxy.MvpView;

public interface EnterView extends MvpView {
    void showConfirmPolicyDialog();

    /**
     * EnterViewState gives this and showEnterActivationCodeDialogAgain the same tag, so the later
     * of the two calls replaces the earlier in what a reattached view receives.
     */
    void showEnterActivationCodeDialog();

    void showConfirmPolicyDialogProgress();

    void onEntered();

    void clearEnteredLogin();
    void hidePhoneChoiceDialog();

    void hidePhoneChoiceDialogProgress();

    void showErrorCode(int errorCode);

    void showPhoneError(String message);

    void showRegistration();

    void showRegistrationError(int errorReason);

    void showRegistrationUlBirzha();

    void showPolicyText(LoginType loginType);

    void showLoadSettingsProgress();

    void showSettings(AppType appType);

    void showNickAndPhone(String nick, String phone);

    void focusOnLoginTextField();

    void showTimer(int i);

    void showPolicy(LoginType loginType);

    void showPhoneChoice(ErrorInfo nickPhone);

    void hideKeyboard();

    void setProgressVisible(boolean visible);

    void showSettingsLoadProgress();

    void showConfirmPolicyDialogProgressRetry();

    void showIncorrectPhoneError();

    void showConfirmPolicyIncorrectCode();

    void showEnterActivationCodeDialogAgain();

    /**
     * Shares a tag with showEnterProgressAgain in EnterViewState, as showLoadSettingsProgress does
     * with showSettingsLoadProgress, so only the newest call of each pair is replayed.
     */
    void showEnterProgress();

    void showEnterCodeLeft(int i);

    void showEnterResult(int balance, String login);

    void showOwnerSettings();

    void showConnectionError();

    void showPhoneChoiceError(String text);

    void showPhoneChoiceDialogProgress();

    void showPopup(CountryTemplate countryTemplate);

    void showEnterProgressAgain();

    void showEnterError();

    void showItems(ArrayList cardsList);

    void setSubmitEnabled(boolean enabled);

    void registerSmsReceiver();

    void showIncorrectNickError();

    void showPultDisabledError();

    /**
     * The driver's registration application has been sent: the screen offers login, not a new
     * registration.
     */
    void showApplicationSent();

    /**
     * Shows the text under the login field; null clears it.
     */
    void setErrorText(String text);

    /**
     * Shows the string resource messageRes as a short notice.
     */
    void showMessage(int messageRes);
}
