/*
 * Replays one of 30 parameterless view calls for a Moxy view state. The constructor stores an
 * index together with the tag and strategy class, and those two decide how the stored command
 * queue keeps the command. Later, apply switches on the index to call the matching method. Indices
 * 0 to 20 target EnterView, 21 to 28 target FuelCardsView, and every other value falls to
 * FuelCardsView.hideProgress. The caller must pick an index whose interface the receiving view
 * implements, because each branch casts the view.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

public final class ActionCommand2 extends ViewCommand {
    // Selects which view method this command invokes
    public final int index;

    /**
     * tag and type are handed unchanged to ViewCommand, and type is the strategy class, so
     * different callers can queue the same index with different replay rules.
     */
    public ActionCommand2(int i, String tag, Class type) {
        super(tag, type);
        this.index = i;
    }

    @Override
    public final void apply(MvpView view) {
        // Each cast throws ClassCastException if the view does not implement that branch's
        // interface, for example index 3 sent to a view that is only a FuelCardsView.
        switch (this.index) {
            case 0:
                ((EnterView) view).hidePhoneChoiceDialog();
                break;
            case 1:
                ((EnterView) view).hidePhoneChoiceDialogProgress();
                break;
            case 2:
                ((EnterView) view).showConfirmPolicyDialog();
                break;
            case 3:
                ((EnterView) view).showEnterActivationCodeDialogAgain();
                break;
            case 4:
                ((EnterView) view).showEnterProgress();
                break;
            case 5:
                ((EnterView) view).hideKeyboard();
                break;
            case 6:
                ((EnterView) view).showLoadSettingsProgress();
                break;
            case 7:
                ((EnterView) view).registerSmsReceiver();
                break;
            case 8:
                ((EnterView) view).showPhoneChoiceDialogProgress();
                break;
            case 9:
                ((EnterView) view).showConfirmPolicyIncorrectCode();
                break;
            case 10:
                ((EnterView) view).showConnectionError();
                break;
            case 11:
                ((EnterView) view).showEnterActivationCodeDialog();
                break;
            case 12:
                ((EnterView) view).showEnterError();
                break;
            case 13:
                ((EnterView) view).showEnterProgressAgain();
                break;
            case 14:
                ((EnterView) view).showIncorrectNickError();
                break;
            case 15:
                ((EnterView) view).showIncorrectPhoneError();
                break;
            case 16:
                ((EnterView) view).showSettingsLoadProgress();
                break;
            case 17:
                ((EnterView) view).showOwnerSettings();
                break;
            case 18:
                ((EnterView) view).showPultDisabledError();
                break;
            case 19:
                ((EnterView) view).showRegistration();
                break;
            case 20:
                ((EnterView) view).showRegistrationUlBirzha();
                break;
            // From here on the branches target FuelCardsView; 21 is the first index that no longer
            // goes to EnterView.
            case 21:
                ((FuelCardsView) view).showEnterSumDialog();
                break;
            case 22:
                ((FuelCardsView) view).showMessageBox();
                break;
            case 23:
                ((FuelCardsView) view).showProgress();
                break;
            case 24:
                ((FuelCardsView) view).hideRefillProgress();
                break;
            case 25:
                ((FuelCardsView) view).hideMessageBox();
                break;
            case 26:
                ((FuelCardsView) view).hideEnterSumDialog();
                break;
            case 27:
                ((FuelCardsView) view).clearMessageBox();
                break;
            case 28:
                ((FuelCardsView) view).showRefillSuccess();
                break;
            // Default covers 29 and any out-of-range index, negative ones included, so an unknown
            // index still calls hideProgress rather than doing nothing.
            default:
                ((FuelCardsView) view).hideProgress();
                break;
        }
    }
}
