/*
 * Moxy view state for EnterView: each method wraps the call and its arguments in a command, lets
 * the command queue record it by the command's strategy, then forwards the call to every attached
 * view. With no view attached a method stops after recording, so what the next view gets depends
 * on the strategy: one-execution commands wait to run once, skip-strategy calls are lost, and
 * tagged commands keep only the newest per tag. The views collection and the viewCommands queue
 * come from MvpViewState and are shared by all methods.
 */
package app.mvp.view;

import java.util.ArrayList;
import java.util.Iterator;

import app.coroutines3.LoginType;
import app.common2.ErrorInfo;
import app.confirm.TransferCommand;
import app.events.DialogCommand;
import app.events.DispatchCommand;
import app.maps.util.AppType;
import app.phonemask.format.CountryTemplate;
import app.view.commands.BooleanViewCommand;
import app.view.commands.IntViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Holds no fields of its own; every method runs the same sequence and differs only in the command
 * class, its number, tag and strategy.
 */
public final class EnterViewState extends MvpViewState implements EnterView {

    @Override
    public final void showConfirmPolicyDialog() {
        // beforeApply runs before the view check so the command is recorded even with no view
        // attached; under AddToEndSingleTagStrategy an earlier command with this tag is dropped
        // first.
        ActionCommand2 command = new ActionCommand2(2, "EnterView_dialog_confirm_policy", AddToEndSingleTagStrategy.class);
        super.viewCommands.beforeApply(command);
        // With no view there is nothing to forward to, and returning here also skips afterApply,
        // leaving the recorded command in the queue for the next view that attaches.
        if (this.hasNotView()) {
            return;
        }

        // Every attached view gets the call, not just one; the cast requires each registered view
        // to implement EnterView.
        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showConfirmPolicyDialog();
        }

        // afterApply runs only after all views were called, so the strategy can drop commands that
        // must not be replayed; under this tag strategy the command stays queued.
        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showEnterActivationCodeDialog() {
        // Tag shared with showEnterActivationCodeDialogAgain: calling this after that one, even
        // with no view attached, leaves only this command queued, so a new view sees this dialog
        // and not the other.
        ActionCommand2 command = new ActionCommand2(11, "EnterView_enter_activation_code_dialog", AddToEndSingleTagStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showEnterActivationCodeDialog();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showConfirmPolicyDialogProgress() {
        // Shares its tag with showConfirmPolicyDialogProgressRetry; whichever of the two was
        // called last is the only one a reattached view receives.
        ViewActionCommand2 command = new ViewActionCommand2(26, "EnterView_dialog_confirm_policy_progress", AddToEndSingleTagStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showConfirmPolicyDialogProgress();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void onEntered() {
        // OneExecutionStateStrategy: called with no view attached, the command waits in the queue
        // and runs once on the next attach; once it has reached the views, afterApply removes it
        // so it never repeats.
        ViewActionCommand2 command = new ViewActionCommand2(28, "entered", OneExecutionStateStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.onEntered();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void clearEnteredLogin() {
        // SkipStrategy records nothing, so calling this with no view attached has no effect; the
        // login is cleared only on views present at that moment.
        ViewActionCommand2 command = new ViewActionCommand2(25, "clearEnteredLogin", SkipStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.clearEnteredLogin();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void hidePhoneChoiceDialog() {
        // Like clearEnteredLogin this is not kept for later views, so hiding the dialog reaches
        // only the views attached at this moment.
        ActionCommand2 command = new ActionCommand2(0, "hidePhoneChoiceDialog", SkipStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.hidePhoneChoiceDialog();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void hidePhoneChoiceDialogProgress() {
        // Skip strategy as above; showPhoneChoiceDialogProgress also uses SkipStrategy, so neither
        // showing nor hiding this progress is replayed.
        ActionCommand2 command = new ActionCommand2(1, "hidePhoneChoiceDialogProgress", SkipStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.hidePhoneChoiceDialogProgress();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showErrorCode(int i) {
        // IntViewCommand takes the value and a number, 16 here; its tag and strategy are set
        // inside IntViewCommand, not here, and showTimer, showRegistrationError and
        // showEnterCodeLeft use it with 17, 18 and 19.
        IntViewCommand command = new IntViewCommand(i, 16);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showErrorCode(i);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showPhoneError(String s) {
        // ShowMessageCommand carries the text with number 2, and showPhoneChoiceError uses the
        // same class with 3; the string is forwarded to each view as given.
        ShowMessageCommand command = new ShowMessageCommand(s, 2);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showPhoneError(s);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showRegistration() {
        // One-execution like onEntered: a registration request made with no view attached opens
        // registration once on the next attach, not on every later one.
        ActionCommand2 command = new ActionCommand2(19, "show_registration", OneExecutionStateStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showRegistration();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showRegistrationError(int i) {
        // Uses IntViewCommand with 18; the error reason is forwarded unchanged.
        IntViewCommand command = new IntViewCommand(i, 18);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showRegistrationError(i);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showRegistrationUlBirzha() {
        // Same pattern as showRegistration with its own tag and number 20, so both requests can
        // wait in the queue together.
        ActionCommand2 command = new ActionCommand2(20, "show_registration_ul_birzha", OneExecutionStateStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showRegistrationUlBirzha();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showPolicyText(LoginType loginType) {
        // LoginTypeCommand serves both this method, with 0, and showPolicy, with 1; the login type
        // is forwarded as given.
        LoginTypeCommand command = new LoginTypeCommand(loginType, 0);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showPolicyText(loginType);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showLoadSettingsProgress() {
        // Tag shared with showSettingsLoadProgress: of the two, only the one called last stays
        // queued for a view that attaches later.
        ActionCommand2 command = new ActionCommand2(6, "EnterView_load_settings_progress", AddToEndSingleTagStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showLoadSettingsProgress();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showSettings(AppType appType) {
        // The app type travels in a PolicyDialogCommand built with 0; how it is replayed is set in
        // that class.
        PolicyDialogCommand command = new PolicyDialogCommand(appType, 0);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showSettings(appType);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showNickAndPhone(String s, String s1) {
        // DialogCommand keeps nick then phone, the same order the views receive them, built with
        // number 1.
        DialogCommand command = new DialogCommand(s, s1, 1);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showNickAndPhone(s, s1);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void focusOnLoginTextField() {
        // AddToEndSingleStrategy keeps this request in the queue after it runs, so a view that
        // attaches later also gets the focus call.
        ViewActionCommand2 command = new ViewActionCommand2(29, "focus_on_login_text_field", AddToEndSingleStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.focusOnLoginTextField();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showTimer(int i) {
        // Each timer value goes through IntViewCommand with 17 and reaches every attached view as
        // given.
        IntViewCommand command = new IntViewCommand(i, 17);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showTimer(i);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showPolicy(LoginType loginType) {
        // Counterpart of showPolicyText, using LoginTypeCommand with 1.
        LoginTypeCommand command = new LoginTypeCommand(loginType, 1);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showPolicy(loginType);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showPhoneChoice(ErrorInfo errorInfo) {
        // The ErrorInfo object goes to TransferCommand with 13 and to each view as given.
        TransferCommand command = new TransferCommand(errorInfo, 13);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showPhoneChoice(errorInfo);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void hideKeyboard() {
        // Hiding the keyboard is one-execution: requested with no view attached, it happens once
        // when a view attaches and is not repeated afterwards.
        ActionCommand2 command = new ActionCommand2(5, "hide_keyboard", OneExecutionStateStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.hideKeyboard();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void setProgressVisible(boolean b) {
        // BooleanViewCommand with 19 carries the flag, and setSubmitEnabled uses the same class
        // with 18; true and false go through the same path.
        BooleanViewCommand command = new BooleanViewCommand(19, b);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.setProgressVisible(b);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showSettingsLoadProgress() {
        // Same tag as showLoadSettingsProgress, so a call here replaces a queued command from that
        // method, and a later call to that method replaces this one.
        ActionCommand2 command = new ActionCommand2(16, "EnterView_load_settings_progress", AddToEndSingleTagStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showSettingsLoadProgress();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showConfirmPolicyDialogProgressRetry() {
        // Tagged like showConfirmPolicyDialogProgress, so it replaces a queued command from that
        // method and is replaced by a later call to it.
        ViewActionCommand2 command = new ViewActionCommand2(27, "EnterView_dialog_confirm_policy_progress", AddToEndSingleTagStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showConfirmPolicyDialogProgressRetry();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showIncorrectPhoneError() {
        // One-execution: an incorrect-phone error raised with no view attached shows once on
        // attach; showIncorrectNickError works the same way with its own tag.
        ActionCommand2 command = new ActionCommand2(15, "show_incorrect_phone_error", OneExecutionStateStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showIncorrectPhoneError();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showConfirmPolicyIncorrectCode() {
        // Also one-execution, so the incorrect-code message is shown once and is not replayed
        // after a later re-attach.
        ActionCommand2 command = new ActionCommand2(9, "show_confirm_policy_incorrect_code", OneExecutionStateStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showConfirmPolicyIncorrectCode();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showEnterActivationCodeDialogAgain() {
        // Replaces a queued showEnterActivationCodeDialog command, and is replaced by one, because
        // both carry this tag.
        ActionCommand2 command = new ActionCommand2(3, "EnterView_enter_activation_code_dialog", AddToEndSingleTagStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showEnterActivationCodeDialogAgain();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showEnterProgress() {
        // Example: showEnterProgress then showEnterProgressAgain with no view attached leaves only
        // the second in the queue, so the attaching view receives only showEnterProgressAgain.
        ActionCommand2 command = new ActionCommand2(4, "EnterView_enter_progress", AddToEndSingleTagStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showEnterProgress();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showEnterCodeLeft(int i) {
        // IntViewCommand with 19; the count is forwarded as given, with no range check here.
        IntViewCommand command = new IntViewCommand(i, 19);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showEnterCodeLeft(i);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showEnterResult(int i, String s) {
        // ErrorOrBalanceCommand takes balance and login and no number, unlike the other shared
        // command classes here, so its tag and strategy are set entirely in that class.
        ErrorOrBalanceCommand command = new ErrorOrBalanceCommand(i, s);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showEnterResult(i, s);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showOwnerSettings() {
        // Shown once: afterApply removes a one-execution command after the views have received it.
        ActionCommand2 command = new ActionCommand2(17, "show_owner_settings", OneExecutionStateStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showOwnerSettings();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showConnectionError() {
        // Connection errors are one-execution too, so a failure reported with no view attached
        // appears once on attach and does not reappear on later re-attaches.
        ActionCommand2 command = new ActionCommand2(10, "show_connection_error", OneExecutionStateStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showConnectionError();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showPhoneChoiceError(String s) {
        // Same ShowMessageCommand class as showPhoneError, built with 3 instead of 2.
        ShowMessageCommand command = new ShowMessageCommand(s, 3);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showPhoneChoiceError(s);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showPhoneChoiceDialogProgress() {
        // SkipStrategy like hidePhoneChoiceDialogProgress, so the progress appears only on views
        // attached right now.
        ActionCommand2 command = new ActionCommand2(8, "showPhoneChoiceDialogProgress", SkipStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showPhoneChoiceDialogProgress();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showPopup(CountryTemplate countryTemplate) {
        // DispatchCommand takes only the country template; its tag and strategy are set inside it.
        DispatchCommand command = new DispatchCommand(countryTemplate);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showPopup(countryTemplate);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showEnterProgressAgain() {
        // Tag matches showEnterProgress, so the two replace each other in the queue.
        ActionCommand2 command = new ActionCommand2(13, "EnterView_enter_progress", AddToEndSingleTagStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showEnterProgressAgain();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showEnterError() {
        // AddToEndSingleStrategy rather than one-execution, so the enter error stays queued after
        // delivery and is shown again to a view that attaches later.
        ActionCommand2 command = new ActionCommand2(12, "show_enter_error", AddToEndSingleStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showEnterError();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showItems(ArrayList cardsList) {
        // The raw ArrayList is handed to CardsCommand with 0, then straight to each view.
        CardsCommand command = new CardsCommand(cardsList, 0);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showItems(cardsList);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void setSubmitEnabled(boolean b) {
        // BooleanViewCommand with 18 carries the enabled flag.
        BooleanViewCommand command = new BooleanViewCommand(18, b);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.setSubmitEnabled(b);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void registerSmsReceiver() {
        // AddToEndSingleStrategy keeps this in the queue, so each view that attaches, including a
        // new one, is asked to register the SMS receiver.
        ActionCommand2 command = new ActionCommand2(7, "register_sms_receiver", AddToEndSingleStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.registerSmsReceiver();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showIncorrectNickError() {
        // One-execution with its own tag, so this and showIncorrectPhoneError can both wait in the
        // queue while no view is attached.
        ActionCommand2 command = new ActionCommand2(14, "show_incorrect_nick_error", OneExecutionStateStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showIncorrectNickError();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showPultDisabledError() {
        // One-execution with number 18: shown once, to the views present or to the next one that
        // attaches.
        ActionCommand2 command = new ActionCommand2(18, "show_pult_disabled_error", OneExecutionStateStrategy.class);
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showPultDisabledError();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showApplicationSent() {
        // AddToEndSingleStrategy keeps the newest call, so a view attached later still hides the
        // registration offer.
        EnterViewCommand command = new EnterViewCommand(null, 0, "showApplicationSent", AddToEndSingleStrategy.class);
        // EnterViewCommand is built here with null text and number 0; setErrorText uses the same
        // class with its text and 1.
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.showApplicationSent();
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void setErrorText(String text) {
        // AddToEndSingleStrategy: only the newest text is replayed, so a cleared error stays
        // cleared after a re-attach.
        EnterViewCommand command = new EnterViewCommand(text, 1, "setErrorText", AddToEndSingleStrategy.class);
        // A null text is recorded and forwarded like any other, so clearing takes the same path as
        // setting.
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            view.setErrorText(text);
        }

        super.viewCommands.afterApply(command);
    }

    @Override
    public final void showMessage(final int messageRes) {
        // A notice runs once: a view attached later does not show it again.
        moxy.viewstate.ViewCommand<EnterView> command =
                new moxy.viewstate.ViewCommand<EnterView>("showMessage", OneExecutionStateStrategy.class) {
                    @Override
                    public void apply(EnterView view) {
                        view.showMessage(messageRes);
                    }
                };
        // The anonymous command captures messageRes, so a replay on attach shows the same resource
        // that was passed here.
        super.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }

        Iterator iterator = super.views.iterator();

        while(iterator.hasNext()) {
            EnterView view = (EnterView)iterator.next();
            // Attached views are called directly with messageRes; the command's own apply runs
            // only when the queue replays it.
            view.showMessage(messageRes);
        }

        super.viewCommands.afterApply(command);
    }
}
