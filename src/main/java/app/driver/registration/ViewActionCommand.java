/*
 * One command class covering many no-argument RegistrationDriverView actions. The caller supplies
 * the tag and strategy, so the same action can be queued or skipped as needed. On apply,
 * actionIndex picks exactly one method to call.
 */
package app.driver.registration;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

public final class ViewActionCommand extends ViewCommand {
    /**
     * Fixed at construction; 0 to 13 map to the cases below, and anything else falls through to
     * the default.
     */
    public final int actionIndex;

    /**
     * The tag and strategy are handed straight to ViewCommand, so the caller alone decides replay
     * behaviour.
     */
    public ViewActionCommand(int actionIndex, String tag, Class strategy) {
        super(tag, strategy);
        this.actionIndex = actionIndex;
    }

    @Override 
    public final void apply(MvpView mvpView) {
        // Each case returns right after one call, so at most one view method runs per apply.
        switch (actionIndex) {
            case 0:
                ((RegistrationDriverView) mvpView).disableConfirmButton();
                return;
            case 1:
                ((RegistrationDriverView) mvpView).showRequestingProgress();
                return;
            case 2:
                ((RegistrationDriverView) mvpView).enableConfirmButton();
                return;
            case 3:
                ((RegistrationDriverView) mvpView).hideRequestingProgress();
                return;
            case 4:
                ((RegistrationDriverView) mvpView).unblockConfirmButton();
                return;
            case 5:
                ((RegistrationDriverView) mvpView).blockPhoneEditing();
                return;
            case 6:
                ((RegistrationDriverView) mvpView).enableRequestCodeButton();
                return;
            case 7:
                ((RegistrationDriverView) mvpView).blockSmsCodeEditing();
                return;
            case 8:
                ((RegistrationDriverView) mvpView).showApplicationSent();
                return;
            case 9:
                ((RegistrationDriverView) mvpView).showCurrentFragment();
                return;
            case 10:
                ((RegistrationDriverView) mvpView).showFullscreenProgress();
                return;
            case 11:
                ((RegistrationDriverView) mvpView).showSendApplicationError();
                return;
            case 12:
                ((RegistrationDriverView) mvpView).showSmsCodeAlreadySentError();
                return;
            case 13:
                ((RegistrationDriverView) mvpView).showSmsCodeExpiredError();
                return;
            // Any index outside 0 to 13, including negatives, shows the incorrect SMS code error.
            default:
                ((RegistrationDriverView) mvpView).showSmsCodeIncorrectError();
                return;
        }
    }
}
