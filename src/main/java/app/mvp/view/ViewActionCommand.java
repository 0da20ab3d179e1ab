/*
 * Moxy command with no payload that calls one no-argument view method, picked by kind, across
 * several screens. Tag and strategy come from the caller rather than from kind, so the same kind
 * can be stored under different replay rules.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

public final class ViewActionCommand extends ViewCommand {
    // Selects the view method called in apply().
    public final int kind;

    /**
     * Kind, tag and strategy are independent: apply looks only at kind, while Moxy uses str and
     * strategy to decide whether and how the command is kept. A caller changing one should check
     * the other two, for example giving show and hide of one progress the same tag so only the
     * later survives under a tag strategy.
     */
    public ViewActionCommand(int kind, String str, Class strategy) {
        super(str, strategy);
        this.kind = kind;
    }

    /**
     * In the view states shown here live calls go straight to the views, so apply runs when Moxy
     * replays the stored command into a view.
     */
    @Override
    public final void apply(MvpView mvpview) {
        // 0 to 7 target RefillBalanceView, 8 to 12 StatisticsOrdersView, 13 FormView, 14 to 27
        // QrPaymentView, 28 QuanetroView, and 30 QrPaymentView.hidePayWithQrButton. Any other value falls to
        // QuanetroView.hideFullscreenProgress rather than failing. A kind paired with the wrong
        // view type throws ClassCastException on apply or replay.
        switch (this.kind) {
            case 0:
                ((RefillBalanceView) mvpview).showMessageBox();
                return;
            // RefillBalanceView's show and hide pairs sit under separate kinds: message box 0 and
            // 4, refill progress 7 and 1.
            case 1:
                ((RefillBalanceView) mvpview).hideRefillProgress();
                return;
            case 2:
                ((RefillBalanceView) mvpview).showRefillOk();
                return;
            case 3:
                ((RefillBalanceView) mvpview).showContent();
                return;
            case 4:
                ((RefillBalanceView) mvpview).hideMessageBox();
                return;
            case 5:
                ((RefillBalanceView) mvpview).showLoadingProgress();
                return;
            case 6:
                ((RefillBalanceView) mvpview).showLoadingProgressDialog();
                return;
            case 7:
                ((RefillBalanceView) mvpview).showRefillProgress();
                return;
            case 8:
                ((StatisticsOrdersView) mvpview).hideLoadingProgress();
                return;
            case 9:
                ((StatisticsOrdersView) mvpview).showMessageBox();
                return;
            case 10:
                ((StatisticsOrdersView) mvpview).showContent();
                return;
            case 11:
                ((StatisticsOrdersView) mvpview).hideMessageBox();
                return;
            case 12:
                ((StatisticsOrdersView) mvpview).showLoadingProgress();
                return;
            case 13:
                ((FormView) mvpview).clearMessageField();
                return;
            case 14:
                ((QrPaymentView) mvpview).hideQrPayStatusButton();
                return;
            // Show and hide of the pay-with-QR button are kinds 15 and 30, of the status button 21
            // and 14.
            case 15:
                ((QrPaymentView) mvpview).showPayWithQrButton();
                return;
            case 16:
                ((QrPaymentView) mvpview).showProgress();
                return;
            case 17:
                ((QrPaymentView) mvpview).hideQrCodeProgress();
                return;
            case 18:
                ((QrPaymentView) mvpview).hideQrPayStatusProgress();
                return;
            case 19:
                ((QrPaymentView) mvpview).setTicketMode();
                return;
            case 20:
                ((QrPaymentView) mvpview).showBankCardAmountExceedError();
                return;
            case 21:
                ((QrPaymentView) mvpview).showQrPayStatusButton();
                return;
            case 22:
                ((QrPaymentView) mvpview).hideProgress();
                return;
            case 23:
                ((QrPaymentView) mvpview).showQrCodeProgress();
                return;
            case 24:
                ((QrPaymentView) mvpview).showQrPayStatusProgress();
                return;
            case 25:
                ((QrPaymentView) mvpview).showQrPayStatusSuccess();
                return;
            case 26:
                ((QrPaymentView) mvpview).showQrPayStatusWaiting();
                return;
            case 27:
                ((QrPaymentView) mvpview).showQrPaymentNotFoundError();
                return;
            case 28:
                ((QuanetroView) mvpview).close();
                return;
            // Kind 29 has no case, so it reaches default like any unlisted value and hides a
            // QuanetroView's fullscreen progress, while 30 is handled here.
            case 30:
                ((QrPaymentView) mvpview).hidePayWithQrButton();
                return;
            default:
                ((QuanetroView) mvpview).hideFullscreenProgress();
                return;
        }
    }
}
