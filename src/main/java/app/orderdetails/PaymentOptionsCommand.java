package app.orderdetails;

import app.maps.util.OrderStatus;
import app.maps.util.PaymentType;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Replays OrderDetailsView.showPaymentOptions to views that attach later; a later call replaces this one.
 */
public final class PaymentOptionsCommand extends ViewCommand<OrderDetailsView> {
    public final OrderStatus status;
    public final long total;
    public final PaymentType type;

    public PaymentOptionsCommand(OrderStatus status, long total, PaymentType type) {
        super("showPaymentOptions", AddToEndSingleStrategy.class);
        this.status = status;
        this.total = total;
        this.type = type;
    }

    @Override
    public void apply(OrderDetailsView view) {
        view.showPaymentOptions(status, total, type);
    }
}
