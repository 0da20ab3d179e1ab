/*
 * Packs an int and a boolean into a Moxy command for price or payment settings, where kind picks
 * the tag, the strategy and the target view together.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class PaymentPriceCommand extends ViewCommand {
    public final boolean flag;
    // Selects the tag, the strategy and the view method called in apply().
    public final int kind;
    public final int value;

    public PaymentPriceCommand(int value, int kind, boolean flag) {
        // Kind 1 gives tag set_payment1_price, 2 set_payment2_price, 3 show_toast, and 0 or any
        // other value showLowApRatingError; only kind 3 uses SkipStrategy, the rest
        // AddToEndSingleStrategy, so kind 0, the ShiftView price call, is stored for replay.
        super(kind != 1 ? kind != 2 ? kind != 3 ? "showLowApRatingError" : "show_toast" : "set_payment2_price" : "set_payment1_price", kind == 3 ? SkipStrategy.class : AddToEndSingleStrategy.class);
        this.kind = kind;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public final void apply(MvpView mvpview) {
        switch (this.kind) {
            case 0:
                ((ShiftView) mvpview).setPriceDisplay(this.value, this.flag);
                return;
            case 1:
                ((OrderPaymentMethodView) mvpview).setPaymentFlag(this.value, this.flag);
                return;
            case 2:
                ((OrderPaymentMethodView) mvpview).setPaymentEnabled(this.value, this.flag);
                return;
            default:
                ((ILSOrdersViewerView) mvpview).setIlsFlag(this.value, this.flag);
                return;
        }
    }
}
