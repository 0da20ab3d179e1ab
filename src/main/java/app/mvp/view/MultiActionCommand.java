/*
 * Dispatches parameterless calls for several screens by index. The constructor records the index
 * with a tag and strategy class chosen by the caller, and apply switches on the index to call one
 * view method. Indices 0-2 target PaidShiftsView, 3-12 EnterViewExtra, 13-19 ILSOrdersViewerView
 * and 20-26 RateFranchView. Indices 27, 28 and every other value target RefillBalanceView.
 * PaidShiftsViewState builds indices 0, 1 and 2.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

public final class MultiActionCommand extends ViewCommand {
    // Selects which view method this command invokes
    public final int index;

    /**
     * The tag matters under AddToEndSingleTagStrategy: PaidShiftsViewState builds index 0 with tag
     * "PaidShiftsView_buy_progress", the same tag its show counterpart uses, so the newer of the
     * two replaces the older in the queue.
     */
    public MultiActionCommand(int i, String tag, Class type) {
        super(tag, type);
        this.index = i;
    }

    @Override
    public final void apply(MvpView view) {
        // Every branch casts view, so the index must belong to the interface the receiving view
        // implements; index 13 on a PaidShiftsView, for example, throws ClassCastException.
        switch (this.index) {
            case 0:
                ((PaidShiftsView) view).hideBuyProgress();
                break;
            case 1:
                ((PaidShiftsView) view).showNotEnoughMoneyDialog();
                break;
            case 2:
                ((PaidShiftsView) view).hideProgress();
                break;
            case 3:
                ((EnterViewExtra) view).showHint();
                break;
            case 4:
                ((EnterViewExtra) view).showEmpty();
                break;
            case 5:
                ((EnterViewExtra) view).showClose();
                break;
            case 6:
                ((EnterViewExtra) view).hideLoader();
                break;
            case 7:
                ((EnterViewExtra) view).showCancel();
                break;
            case 8:
                ((EnterViewExtra) view).showRetry();
                break;
            case 9:
                ((EnterViewExtra) view).showLoader();
                break;
            case 10:
                ((EnterViewExtra) view).hideRetry();
                break;
            case 11:
                ((EnterViewExtra) view).showOpen();
                break;
            case 12:
                ((EnterViewExtra) view).hideCancel();
                break;
            case 13:
                ((ILSOrdersViewerView) view).close();
                break;
            case 14:
                ((ILSOrdersViewerView) view).hideIlsProgress();
                break;
            case 15:
                ((ILSOrdersViewerView) view).showCantTakeOrderError();
                break;
            case 16:
                ((ILSOrdersViewerView) view).showFraudDetectedDialog();
                break;
            case 17:
                ((ILSOrdersViewerView) view).showOrderChangedAttention();
                break;
            case 18:
                ((ILSOrdersViewerView) view).showIlsProgress();
                break;
            case 19:
                ((ILSOrdersViewerView) view).syncIlsPositiveAction();
                break;
            // Index 20 reaches RateFranchView.close, while 13 reaches ILSOrdersViewerView.close,
            // so the two close calls are told apart only by index.
            case 20:
                ((RateFranchView) view).close();
                break;
            case 21:
                ((RateFranchView) view).hideLoadingProgress();
                break;
            case 22:
                ((RateFranchView) view).showMessageBox();
                break;
            case 23:
                ((RateFranchView) view).hideMessageBox();
                break;
            case 24:
                ((RateFranchView) view).showLoadingProgress();
                break;
            case 25:
                ((RateFranchView) view).showNoQuestionsMessage();
                break;
            case 26:
                ((RateFranchView) view).showSuccessMessage();
                break;
            case 27:
                ((RefillBalanceView) view).hideContent();
                break;
            case 28:
                ((RefillBalanceView) view).hideLoadingProgress();
                break;
            // Default covers 29 and every other unlisted index, including negatives, and calls
            // hideLoadingProgressDialog.
            default:
                ((RefillBalanceView) view).hideLoadingProgressDialog();
                break;
        }
    }
}
