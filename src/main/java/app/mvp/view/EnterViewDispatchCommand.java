/*
 * Moxy view command that carries a numeric code and, when applied, casts the target view to one of
 * several screen interfaces and calls one no-argument method on it. Whoever builds it supplies the
 * tag and strategy, so the caller decides how it is queued, not this class.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

public final class EnterViewDispatchCommand extends ViewCommand {

    /**
     * Selects the call in apply: 0 goes to FuelCardsView, 1 to 4 to MotivationView, 5 to 8 to
     * ShiftView, 9 to 18 to ILSOrdersView, 19 to 24 to ProfRatingView, and 25 and up to
     * PayStatusView.
     */
    public final int commandCode;

    /**
     * Passes tag and strategy straight to ViewCommand; commandCode is not checked, so an
     * out-of-range value is accepted here and only has an effect in apply.
     */
    public EnterViewDispatchCommand(int commandCode, String tag, Class strategy) {
        super(tag, strategy);
        this.commandCode = commandCode;

    }


    @Override
    public final void apply(MvpView view) {
        // The view must implement the interface that its case casts to; for example code 14 needs
        // an ILSOrdersView and calls hideOpenShowProgress, while any other view makes the cast
        // throw ClassCastException.
        switch (commandCode) {
            case 0:
                ((FuelCardsView) view).showRefillProgress();
                break;
            case 1:
                ((MotivationView) view).showMotivationMessageBox();
                break;
            case 2:
                ((MotivationView) view).showMotivationProgress();
                break;
            case 3:
                ((MotivationView) view).hideMotivationMessageBox();
                break;
            case 4:
                ((MotivationView) view).hideMotivationProgress();
                break;
            case 5:
                ((ShiftView) view).close();
                break;
            case 6:
                ((ShiftView) view).showLoadZoneErrorDialog();
                break;
            case 7:
                ((ShiftView) view).showSavedMessage();
                break;
            case 8:
                ((ShiftView) view).showShiftOpenedError();
                break;
            case 9:
                ((ILSOrdersView) view).close();
                break;
            case 10:
                ((ILSOrdersView) view).hideConfirmProgress();
                break;
            case 11:
                ((ILSOrdersView) view).showConfirmationDialog();
                break;
            case 12:
                ((ILSOrdersView) view).hideOpenShiftDialog();
                break;
            case 13:
                ((ILSOrdersView) view).showOpenShowProgress();
                break;
            case 14:
                ((ILSOrdersView) view).hideOpenShowProgress();
                break;
            case 15:
                ((ILSOrdersView) view).showCantTakeOrderAfterOpenShiftError();
                break;
            case 16:
                ((ILSOrdersView) view).showFraudBlockActiveDialog();
                break;
            case 17:
                ((ILSOrdersView) view).showConfirmProgress();
                break;
            case 18:
                ((ILSOrdersView) view).showOpenShiftDialog();
                break;
            case 19:
                ((ProfRatingView) view).close();
                break;
            case 20:
                ((ProfRatingView) view).hideLoadingProgress();
                break;
            case 21:
                ((ProfRatingView) view).showMessageBox();
                break;
            case 22:
                ((ProfRatingView) view).hideMessageBox();
                break;
            case 23:
                ((ProfRatingView) view).showLoadingProgress();
                break;
            case 24:
                ((ProfRatingView) view).showPaidShifts();
                break;
            case 25:
                ((PayStatusView) view).clearOrderList();
                break;
            case 26:
                ((PayStatusView) view).hideQrCode();
                break;
            case 27:
                ((PayStatusView) view).showFullscreenProgress();
                break;
            case 28:
                ((PayStatusView) view).hideLoadError();
                break;
            // Any code not matched above, such as 29 or -1, ends here and calls showLoadError on a
            // PayStatusView.
            default:
                ((PayStatusView) view).showLoadError();
                break;
        }
    }
}
