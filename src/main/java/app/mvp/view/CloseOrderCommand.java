/*
 * Passes one boolean to one of three view setters, chosen by an integer kind that also fixes the
 * Moxy tag and queueing strategy. The constructor derives the tag and strategy from the kind
 * through the two static helpers, because the super call must run before any field is set. apply
 * later uses the same kind to pick the view cast and the setter.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class CloseOrderCommand extends ViewCommand {
    /**
     * Tag, strategy and target are all derived from this one value, so a given kind always pairs
     * the same three.
     */
    public final int stateKind;
    public final boolean enabled;

    public CloseOrderCommand(int stateKind, boolean paramBoolean) {
        super(getTag(stateKind), getStrategy(stateKind));
        this.stateKind = stateKind;
        this.enabled = paramBoolean;
    }

    // Any kind other than 1 and 2 uses the pay-with-QR button command.
    public static Class getStrategy(int stateKind) {
        // Kind 1 gets AddToEndSingleStrategy, which matches queued commands by class, so it
        // replaces a queued CloseOrderCommand of any kind. Kind 2 is never queued, and is lost if
        // no view is attached when it is issued.
        switch (stateKind) {
            case 1:
                return AddToEndSingleStrategy.class;
            case 2:
                return SkipStrategy.class;
        }
        return AddToEndSingleTagStrategy.class;
    }

    public static String getTag(int stateKind) {
        switch (stateKind) {
            case 1:
                return "set_waiting_state";
            case 2:
                return "showCloseOrderConfirmation";
        }

        return "CloseOrderView_pay_with_qr_btn";
    }

    @Override
    public final void apply(MvpView paramMvpView) {
        // Kind 0 needs a QrPaymentView and kind 1 a QuanetroView. Kind 2 and every other value
        // call setOrderButtonVisible on a QuanetroView.
        switch (stateKind) {
            case 0:
                ((QrPaymentView) paramMvpView).setCloseOrderEnabled(enabled);
                break;
            case 1: {
                QuanetroView quanetroView = (QuanetroView) paramMvpView;
                quanetroView.setFullscreenVisible(enabled);
            }
            break;
            default: {
                QuanetroView quanetroView = (QuanetroView) paramMvpView;
                quanetroView.setOrderButtonVisible(enabled);
            }
            break;
        }
    }
}
