/*
 * Holds the ten arguments of one showEditPayment call and passes them, in the same order, to a
 * QrPaymentView in apply. It is built with SkipStrategy, so Moxy does not queue it, and it is
 * never replayed to a view that attaches later.
 */
package app.mvp.view;

import app.maps.util.PaymentType;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

public final class ShowEditPaymentCommand extends ViewCommand {
    public final long paymentId;
    public final int paymentType;
    public final int count;
    public final int state;
    public final int mode;
    public final PaymentType startDate;
    public final PaymentType endDate;
    public final boolean autoRenew;
    public final boolean showHints;
    public final boolean readOnly;


    /**
     * The parameter order must match QrPaymentView.showEditPayment, because apply forwards the
     * fields by position. Swapping two arguments of the same type, such as count and state, would
     * still compile.
     */
    public ShowEditPaymentCommand(long paymentId, int paymentType, int count, int state, int mode, PaymentType startDate, PaymentType endDate, boolean autoRenew, boolean showHints, boolean readOnly) {
        super("showEditPaymentActivity", SkipStrategy.class);
        this.paymentId = paymentId;
        this.paymentType = paymentType;
        this.count = count;
        this.state = state;
        this.mode = mode;
        this.startDate = startDate;
        this.endDate = endDate;
        this.autoRenew = autoRenew;
        this.showHints = showHints;
        this.readOnly = readOnly;
    }

    @Override
    public final void apply(MvpView paramMvpView) {
        ((QrPaymentView) paramMvpView).showEditPayment(paymentId, paymentType, count, state, mode, startDate, endDate, autoRenew, showHints, readOnly);
    }
}
