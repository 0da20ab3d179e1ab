/*
 * Implements RegistrationDriverView as a Moxy view state that sits between the caller and the real
 * views, so screen calls survive a view detaching and reattaching. Each method wraps its arguments
 * in a command, passes it to viewCommands.beforeApply so the command's strategy can update the
 * replay queue, and, only when a view is attached, calls the same method on every attached view
 * and then afterApply. With no view attached the method stops after recording, so a later view
 * gets the call only if its strategy kept it queued. Paired calls share a tag, so only the latest
 * of each pair is replayed.
 */
package app.driver.registration;

import app.callback.PoolOpenViewCommand;
import app.common2.ErrorInfo;
import app.confirm.ObjectCommand;
import app.events.DispatchCommand;
import app.events.LongViewCommand;
import app.maps.util.AppType;
import app.maps.util.Country;
import app.mvp.view.PolicyDialogCommand;
import app.registration.ErrorType;
import app.view.orders.ListViewCommand;
import app.view.orders.StringViewCommand;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * The views collection and the viewCommands queue inherited from MvpViewState are shared by every
 * method below; the methods differ only in the command they build and the view method they forward
 * to.
 */
public final class RegistrationDriverViewState extends MvpViewState<app.driver.registration.RegistrationDriverView> implements app.driver.registration.RegistrationDriverView {

    @Override
    public final void showSelectedCountry( AppType carType) {
        // The AppType is wrapped in an ObjectCommand together with the number 1; no strategy class
        // is passed here, so the replay rule for this call comes from ObjectCommand itself.
        ObjectCommand loadAllCitiesError = new ObjectCommand(carType, 1);
        // Recording happens first so the command reaches the queue even when no view is attached
        // and the forwarding below is skipped.
        this.viewCommands.beforeApply(loadAllCitiesError);
        // When hasNotView() is true nothing is forwarded and afterApply is not called, so the
        // queued command is the only trace of this call.
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            // Views are called directly rather than through the command, so each attached view
            // runs the call once now; the queued command is used only for views that attach later.
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showSelectedCountry(carType);
            }
            // afterApply runs only after every attached view has received the call, giving the
            // strategy its second look at the command.
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showFullscreenProgress() {
        // Uses the same tag as hideFullscreenProgress under AddToEndSingleTagStrategy, so the
        // queue keeps only the later of the two: show then hide while detached leaves just the
        // hide, and a reattached view comes back without the progress. The tag string must stay
        // identical in both methods for this pairing to hold.
        ViewActionCommand loadAllCitiesError = new ViewActionCommand(10, "RegistrationDriverView_fullsreen_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showFullscreenProgress();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void disableRequestCodeButton() {
        // Shares the request_code_button tag with enableRequestCodeButton even though the command
        // classes differ; AddToEndSingleTagStrategy groups by tag, so disabling after enabling
        // leaves only the disable in the queue.
        PoolOpenViewCommand loadAllCitiesError = new PoolOpenViewCommand(27, "RegistrationDriverView_request_code_request_code_button", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).disableRequestCodeButton();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void enableRequestCodeButton() {
        // The counterpart of disableRequestCodeButton; whichever of the two was called last is the
        // one a reattached view receives.
        ViewActionCommand loadAllCitiesError = new ViewActionCommand(6, "RegistrationDriverView_request_code_request_code_button", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).enableRequestCodeButton();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showCountries( List countries) {
        // The countries list goes into a ListViewCommand with the number 19; as with the other
        // command classes built without a strategy argument, its replay rule is set inside that
        // class.
        ListViewCommand loadAllCitiesError = new ListViewCommand(19, countries);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showCountries(countries);
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showRequestingProgress() {
        // Paired with hideRequestingProgress through the shared requesting_progress tag, so a
        // detached view comes back in whichever progress state was set last.
        ViewActionCommand loadAllCitiesError = new ViewActionCommand(1, "RegistrationDriverView_request_code_requesting_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showRequestingProgress();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showSendApplicationError() {
        // SkipStrategy keeps this error out of the replay queue, so only views attached at the
        // moment of the call show it; a view that attaches afterwards never sees it.
        ViewActionCommand loadAllCitiesError = new ViewActionCommand(11, "show_send_application_error", SkipStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showSendApplicationError();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showApplicationSent() {
        // Also under SkipStrategy: the application-sent notice is lost if no view is attached when
        // it is called.
        ViewActionCommand loadAllCitiesError = new ViewActionCommand(8, "show_application_sent", SkipStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showApplicationSent();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void loadApplicationStatusError() {
        // A one-off error under SkipStrategy, so with no view attached the call has no visible
        // effect.
        PoolOpenViewCommand loadAllCitiesError = new PoolOpenViewCommand(23, "load_application_status_error", SkipStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).loadApplicationStatusError();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void hideFullscreenProgress() {
        // Must carry exactly the same tag as showFullscreenProgress for the two to replace each
        // other in the queue.
        PoolOpenViewCommand loadAllCitiesError = new PoolOpenViewCommand(22, "RegistrationDriverView_fullsreen_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).hideFullscreenProgress();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showRegistrationData( String needVerifyCode, String imgVerifyCode,  int userSource, AppType carType) {
        // All four registration values travel in one ShowRegistrationOfCarCommand and are
        // forwarded to each view in the same order they were received.
        ShowRegistrationOfCarCommand loadAllCitiesError = new ShowRegistrationOfCarCommand(needVerifyCode, imgVerifyCode, userSource, carType);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showRegistrationData(needVerifyCode, imgVerifyCode, userSource, carType);
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showCurrentFragment() {
        // Tagged on its own, so repeated calls leave a single entry in the queue, moved to the end
        // after everything recorded before it, instead of one entry per call.
        ViewActionCommand loadAllCitiesError = new ViewActionCommand(9, "RegistrationDriverView_current_fragment", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showCurrentFragment();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void loadCitiesError() {
        // Another SkipStrategy error: it reaches only the views attached right now and is never
        // replayed.
        PoolOpenViewCommand loadAllCitiesError = new PoolOpenViewCommand(24, "load_cities_error", SkipStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).loadCitiesError();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void blockPhoneEditing() {
        // Shares the block_phone_editing tag with lockPhoneEditing, so the two replace each other
        // in the queue and only the most recent one is replayed.
        ViewActionCommand loadAllCitiesError = new ViewActionCommand(5, "RegistrationDriverView_request_code_block_phone_editing", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).blockPhoneEditing();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showErrorMessage( String errorMessage) {
        // The message text is carried in a StringViewCommand with the number 6; its replay rule
        // comes from that class.
        StringViewCommand loadAllCitiesError = new StringViewCommand(errorMessage, 6);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showErrorMessage(errorMessage);
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showPhone( Country country) {
        // showPhone and showPhoneCode build a ShowCarCommand from the same Country and differ only
        // in the second argument, 0 here and 1 in showPhoneCode.
        ShowCarCommand loadAllCitiesError = new ShowCarCommand(country, 0);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showPhone(country);
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showPhoneCode( Country country) {
        // Same command class as showPhone; the second argument 1 is the only difference in what is
        // recorded.
        ShowCarCommand loadAllCitiesError = new ShowCarCommand(country, 1);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showPhoneCode(country);
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void focusOnSmsCode() {
        // A focus request under SkipStrategy: a view that attaches later does not get focus moved
        // to the SMS code field by this call.
        PoolOpenViewCommand loadAllCitiesError = new PoolOpenViewCommand(29, "request_code_focus_on_sms_code", SkipStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).focusOnSmsCode();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void setFormItems( List fragmentStatusList,  RegistrationStatus formState) {
        // The item list and form state are recorded together in one ShowFragmentsCommand, so a
        // replay gives the view both values from the same call.
        ShowFragmentsCommand loadAllCitiesError = new ShowFragmentsCommand(fragmentStatusList, formState, 1);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).setFormItems(fragmentStatusList, formState);
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void hideRequestingProgress() {
        // Shares the requesting_progress tag with showRequestingProgress; calling this after the
        // show leaves only the hide queued.
        ViewActionCommand loadAllCitiesError = new ViewActionCommand(3, "RegistrationDriverView_request_code_requesting_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).hideRequestingProgress();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void disableConfirmButton() {
        // Shares the confirm_button tag with enableConfirmButton, so only the latest enable or
        // disable is replayed to a reattached view.
        ViewActionCommand loadAllCitiesError = new ViewActionCommand(0, "RegistrationDriverView_request_code_confirm_button", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).disableConfirmButton();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void lockPhoneEditing() {
        // Recorded under the same tag as blockPhoneEditing, so locking and blocking the phone
        // field replace each other in the queue.
        PoolOpenViewCommand loadAllCitiesError = new PoolOpenViewCommand(26, "RegistrationDriverView_request_code_block_phone_editing", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).lockPhoneEditing();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void enableConfirmButton() {
        // The counterpart of disableConfirmButton under the shared confirm_button tag.
        ViewActionCommand loadAllCitiesError = new ViewActionCommand(2, "RegistrationDriverView_request_code_confirm_button", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).enableConfirmButton();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showFailure( ErrorType errorType) {
        // Built from the ErrorType alone; showError takes the same type but records it as a
        // registration step instead.
        DispatchCommand loadAllCitiesError = new DispatchCommand(errorType);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showFailure(errorType);
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void redrawFormItems() {
        // A redraw request under SkipStrategy, so it acts only on views attached at the moment of
        // the call.
        PoolOpenViewCommand loadAllCitiesError = new PoolOpenViewCommand(25, "redraw_form_items", SkipStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).redrawFormItems();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void unblockConfirmButton() {
        // Uses AddToEndSingleStrategy with a tag of its own rather than the confirm_button tag, so
        // it is not grouped by tag with enableConfirmButton and disableConfirmButton.
        ViewActionCommand loadAllCitiesError = new ViewActionCommand(4, "request_code_unblock_confirm_button", AddToEndSingleStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).unblockConfirmButton();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showFormState( RegistrationStatus signalTypeFormState) {
        // The form state alone goes into a ShowFragmentCommand with the number 1, separate from
        // the ShowFragmentsCommand that setFormItems records.
        ShowFragmentCommand loadAllCitiesError = new ShowFragmentCommand(signalTypeFormState, 1);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showFormState(signalTypeFormState);
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void lockSmsCodeEditing() {
        // Shares the block_sms_code_editing tag with blockSmsCodeEditing, so only the later of the
        // two is kept for replay.
        PoolOpenViewCommand loadAllCitiesError = new PoolOpenViewCommand(28, "RegistrationDriverView_request_code_block_sms_code_editing", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).lockSmsCodeEditing();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showStatus( ErrorInfo statusData) {
        // Same ObjectCommand class as showSelectedCountry; the recorded payload here is an
        // ErrorInfo and the number passed is 29 instead of 1.
        ObjectCommand loadAllCitiesError = new ObjectCommand(statusData, 29);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showStatus(statusData);
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showSmsCodeExpiredError() {
        // The SMS code errors (expired, already sent, incorrect) each use SkipStrategy with their
        // own tags, so none of them is replayed after a reattach.
        ViewActionCommand loadAllCitiesError = new ViewActionCommand(13, "show_sms_code_expired_error", SkipStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showSmsCodeExpiredError();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showSmsCodeAlreadySentError() {
        // Skipped like the other SMS code errors; with no view attached the notice is dropped.
        ViewActionCommand loadAllCitiesError = new ViewActionCommand(12, "show_sms_code_already_sent_error", SkipStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showSmsCodeAlreadySentError();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showSmsCodeIncorrectError() {
        // Skipped like the other SMS code errors; only currently attached views show it.
        ViewActionCommand loadAllCitiesError = new ViewActionCommand(14, "show_sms_code_incorrect_error", SkipStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showSmsCodeIncorrectError();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void blockSmsCodeEditing() {
        // Paired with lockSmsCodeEditing through the same tag, so the queue holds at most one of
        // the two.
        ViewActionCommand loadAllCitiesError = new ViewActionCommand(7, "RegistrationDriverView_request_code_block_sms_code_editing", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).blockSmsCodeEditing();
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showApplicationId( long applicationId) {
        // The application id is recorded in a LongViewCommand with the number 17 and forwarded
        // unchanged to each view.
        LongViewCommand loadAllCitiesError = new LongViewCommand(applicationId, 17);
        this.viewCommands.beforeApply(loadAllCitiesError);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showApplicationId(applicationId);
            }
            this.viewCommands.afterApply(loadAllCitiesError);
        }
    }

    @Override
    public final void showCountrySuggestion(Country country) {
        // Every step method builds a RegistrationStepCommand with its own first argument from 0 to
        // 6 and up to two payloads; a slot the step does not use is passed as null, so this one
        // records (0, country, null).
        RegistrationStepCommand command = new RegistrationStepCommand(0, country, null);
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showCountrySuggestion(country);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showCountrySelection() {
        // The only step with no payload: both slots are null, giving (1, null, null).
        RegistrationStepCommand command = new RegistrationStepCommand(1, null, null);
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showCountrySelection();
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showError(ErrorType errorType) {
        // The second slot carries a different type per step, here the ErrorType, elsewhere a
        // Country, an AppType or the field list.
        RegistrationStepCommand command = new RegistrationStepCommand(2, errorType, null);
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showError(errorType);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showServiceSelection(Country country) {
        // Records the Country in the same slot as showCountrySuggestion, told apart only by the
        // first argument 3.
        RegistrationStepCommand command = new RegistrationStepCommand(3, country, null);
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showServiceSelection(country);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showAuthorization(AppType service) {
        // The chosen AppType takes the second slot; the status slot stays null.
        RegistrationStepCommand command = new RegistrationStepCommand(4, service, null);
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showAuthorization(service);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showRegistrationForm(List fields, RegistrationStatus status) {
        // The only step that fills both slots: the field list and the registration status.
        RegistrationStepCommand command = new RegistrationStepCommand(5, fields, status);
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showRegistrationForm(fields, status);
            }
            this.viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showRegistrationStatus(RegistrationStatus status) {
        // The status goes into the third slot while the second stays null, the reverse of
        // showCountrySuggestion.
        RegistrationStepCommand command = new RegistrationStepCommand(6, null, status);
        this.viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = this.views.iterator();
            while (it.hasNext()) {
                ((app.driver.registration.RegistrationDriverView) it.next()).showRegistrationStatus(status);
            }
            this.viewCommands.afterApply(command);
        }
    }

    /** A one-off navigation: not replayed to views that attach later. */
    @Override
    public final void openCityAndServiceSelection(final String firstName, final String lastName, final int cityId, final AppType appType) {
        // The parameters are final so this anonymous command can capture them; its apply is what
        // the queue would run on a view, while the loop below calls the attached views directly.
        moxy.viewstate.ViewCommand<RegistrationDriverView> command = new moxy.viewstate.ViewCommand<RegistrationDriverView>("openCityAndServiceSelection", SkipStrategy.class) {
            @Override public void apply(RegistrationDriverView view) {
                view.openCityAndServiceSelection(firstName, lastName, cityId, appType);
            }
        };
        this.viewCommands.beforeApply(command);
        // Returns before afterApply when no view is attached, as the other methods do by skipping
        // their block; under SkipStrategy the call then has no effect.
        if (hasNotView()) return;
        // Iterates the inherited views collection as plain Objects and casts each, forwarding the
        // same four arguments the command captured.
        for (Object view : this.views) {
            ((RegistrationDriverView) view).openCityAndServiceSelection(firstName, lastName, cityId, appType);
        }
        this.viewCommands.afterApply(command);
    }
}
