/*
 * Moxy command with no payload that calls one no-argument method on a view, chosen by kind. The
 * caller supplies the tag and strategy, so the same kind can be queued with different replay
 * rules. Kinds 0 to 10 target ChatView and are the ones ChatViewState uses; 11 to 26 target
 * CloseOrderView; 27, 28 and any larger or negative kind target OrderDetailsView. apply casts the
 * view before calling, so a kind queued for the wrong view type fails with ClassCastException.
 */
package app.chat.ui;

import app.closeorder.CloseOrderView;
import app.orderdetails.OrderDetailsView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

public final class SimpleCommand extends ViewCommand {
    public final int kind;

    public SimpleCommand(int i, String str, Class cls) {
        // Tag and strategy come straight from the caller; unlike FilterCommand, nothing here
        // derives them from the kind.
        super(str, cls);
        this.kind = i;
    }

    /**
     * Each case returns right after its call, so exactly one view method runs per apply.
     */
    public final void apply(MvpView mvpView) {
        switch (this.kind) {
            case 0:
                ((ChatView) mvpView).showTranslateState();
                return;
            case 1:
                ((ChatView) mvpView).onTranslationCleared();
                return;
            case 2:
                ((ChatView) mvpView).showErrorState();
                return;
            case 3:
                ((ChatView) mvpView).showLoadingFailure();
                return;
            case 4:
                ((ChatView) mvpView).showInputText();
                return;
            case 5:
                ((ChatView) mvpView).showLoadingErrorMessage();
                return;
            case 6:
                ((ChatView) mvpView).setListShown();
                return;
            case 7:
                ((ChatView) mvpView).showLoadingProgress();
                return;
            case 8:
                ((ChatView) mvpView).showResendConfirmation();
                return;
            case 9:
                ((ChatView) mvpView).showTranslateModelDownloadError();
                return;
            case 10:
                ((ChatView) mvpView).showTranslateModelDownloadingProgress();
                return;
            // From this case on, the casts target other screens; ChatViewState never sends a
            // ChatView into these cases.
            case 11:
                ((CloseOrderView) mvpView).showQrPayStatusButtonAlt();
                return;
            case 12:
                ((CloseOrderView) mvpView).showCloseOrderLoading();
                return;
            case 13:
                ((CloseOrderView) mvpView).showLoadingOrderDialog();
                return;
            case 14:
                ((CloseOrderView) mvpView).showPayWithQrButton();
                return;
            case 15:
                ((CloseOrderView) mvpView).showQrCodeLoading();
                return;
            case 16:
                ((CloseOrderView) mvpView).showQrPayStatusLoading();
                return;
            case 17:
                ((CloseOrderView) mvpView).hideQrCode();
                return;
            case 18:
                ((CloseOrderView) mvpView).showQrPayStatusButton();
                return;
            case 19:
                ((CloseOrderView) mvpView).showCloseOrderProgress();
                return;
            case 20:
                ((CloseOrderView) mvpView).showLoadingOrderProgress();
                return;
            case 21:
                ((CloseOrderView) mvpView).showQrCodeProgress();
                return;
            case 22:
                ((CloseOrderView) mvpView).showQrPayStatusProgress();
                return;
            case 23:
                ((CloseOrderView) mvpView).showQrPayStatusSuccess();
                return;
            case 24:
                ((CloseOrderView) mvpView).showQrPayStatusWaiting();
                return;
            case 25:
                ((CloseOrderView) mvpView).showQrPaymentNotFoundError();
                return;
            case 26:
                ((CloseOrderView) mvpView).showSendTicketAttention();
                return;
            case 27:
                ((OrderDetailsView) mvpView).showGruzOrderTimer();
                return;
            case 28:
                ((OrderDetailsView) mvpView).showLoadingOrderMessage();
                return;
            // Catches kind 29 and every other value outside 0 to 28.
            default:
                ((OrderDetailsView) mvpView).showPriteNiaEditDialog();
                return;
        }
    }
}
