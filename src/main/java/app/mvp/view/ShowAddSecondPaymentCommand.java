/*
 * Carries the arguments of one showAddSecondPayment call and forwards them to a QrPaymentView.
 * Because it is built with SkipStrategy, Moxy never queues it, so it is not replayed for a view
 * attached later.
 */
package app.mvp.view;

import app.maps.util.PaymentType;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

public final class ShowAddSecondPaymentCommand extends ViewCommand {
    public final long orderId;
    public final int kind;
    public final int count;
    public final int flags;
    public final PaymentType startDate;
    public final PaymentType endDate;

    public ShowAddSecondPaymentCommand(long orderId, int kind, int count, int flags,
                                       PaymentType startDate, PaymentType endDate) {
        super("show_add_second_payment_hard", SkipStrategy.class);
        this.orderId = orderId;
        this.kind = kind;
        this.count = count;
        this.flags = flags;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * apply casts the view to QrPaymentView, so any other view type causes a ClassCastException.
     */
    @Override
    public final void apply(MvpView paramMvpView) {
        ((QrPaymentView) paramMvpView).showAddSecondPayment(orderId, kind, count, flags, startDate, endDate);
    }
}
