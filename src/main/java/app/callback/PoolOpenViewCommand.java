/*
 * Moxy view command shared by four view interfaces. The integer given at construction decides
 * which no-argument view method apply calls. The tag and the strategy class go straight to
 * ViewCommand, and the view state uses them to decide which commands to keep and replay.
 */
package app.callback;

import app.driver.registration.RegistrationDriverView;
import app.driver.registration.RegistrationView;
import app.lorvodex.LorvoDexView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

public final class PoolOpenViewCommand extends ViewCommand {
    // Selects which view method this command applies.
    public final int switchingField;

    /**
     * The code comes first here, ahead of the tag and the strategy class. It is not checked, so a
     * code that does not match the view later given to apply only fails there, with a
     * ClassCastException.
     */
    public PoolOpenViewCommand(int i, String str, Class cls) {
        super(str, cls);
        this.switchingField = i;
    }

    /**
     * Moxy calls apply when it runs or replays the command on an attached view. Each case casts
     * the view to the interface its code belongs to, so a command built for one screen must only
     * reach views of that type.
     */
    @Override // moxy.viewstate.ViewCommand
    public final void apply(MvpView view) {
        // Value 0 targets PoolOpenView, 1 to 11 LorvoDexView, 12 to 21 RegistrationView, and
        // 22 onward RegistrationDriverView.
        switch (this.switchingField) {
            // PoolOpenViewState.showSimpleMessage builds this command with code 0 under the
            // ViewMessageBox tag.
            case 0:
                ((PoolOpenView) view).showSimpleMessage();
                return;
            // No case passes arguments, so the code and the tag are the only state the command
            // needs to replay itself.
            case 1:
                ((LorvoDexView) view).showList();
                return;
            case 2:
                ((LorvoDexView) view).hideProgress();
                return;
            case 3:
                ((LorvoDexView) view).showMessageBox();
                return;
            case 4:
                ((LorvoDexView) view).showRefreshButton();
                return;
            case 5:
                ((LorvoDexView) view).refreshListOnce();
                return;
            case 6:
                ((LorvoDexView) view).hideMessageBox();
                return;
            case 7:
                ((LorvoDexView) view).clearMessageBox();
                return;
            case 8:
                ((LorvoDexView) view).hideList();
                return;
            case 9:
                ((LorvoDexView) view).showProgress();
                return;
            case 10:
                ((LorvoDexView) view).hideRefreshButton();
                return;
            case 11:
                ((LorvoDexView) view).showTypeAutoFilterButton();
                return;
            case 12:
                ((RegistrationView) view).hideAutoFullscreenProgress();
                return;
            case 13:
                ((RegistrationView) view).showLoadApplicationStatusError();
                return;
            case 14:
                ((RegistrationView) view).showOfferToRegisterCar();
                return;
            case 15:
                ((RegistrationView) view).redrawFormItems();
                return;
            case 16:
                ((RegistrationView) view).showApplicationSent();
                return;
            case 17:
                ((RegistrationView) view).showErrorAlreadyHasAutoOnChecking();
                return;
            case 18:
                ((RegistrationView) view).showErrorFoundExistAuto();
                return;
            case 19:
                ((RegistrationView) view).showAutoFullscreenProgress();
                return;
            case 20:
                ((RegistrationView) view).showSendApplicationError();
                return;
            case 21:
                ((RegistrationView) view).showUtOnlyThroughOperatorError();
                return;
            case 22:
                ((RegistrationDriverView) view).hideFullscreenProgress();
                return;
            case 23:
                ((RegistrationDriverView) view).loadApplicationStatusError();
                return;
            case 24:
                ((RegistrationDriverView) view).loadCitiesError();
                return;
            case 25:
                ((RegistrationDriverView) view).redrawFormItems();
                return;
            case 26:
                ((RegistrationDriverView) view).lockPhoneEditing();
                return;
            case 27:
                ((RegistrationDriverView) view).disableRequestCodeButton();
                return;
            case 28:
                ((RegistrationDriverView) view).lockSmsCodeEditing();
                return;
            // Any code without its own case lands here, including 29, larger values and negative
            // ones, and calls focusOnSmsCode.
            default:
                ((RegistrationDriverView) view).focusOnSmsCode();
                return;
        }
    }
}
