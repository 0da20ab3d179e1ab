/*
 * Wraps one int for Moxy to replay. The constructor turns kind into a command tag and a queue
 * strategy. Later, apply casts the attached view to the interface that kind names and passes it
 * the value.
 */
package app.mvp.view;

import app.pool.orders.DetailView;
import app.view.orders.LayerCoefficientsView;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class ErrorMessageCommand
        extends ViewCommand {

    /**
     * Kind picks the tag, the strategy and the target method. Kinds 0 to 5 each have a case in
     * apply. Any other number goes to showTryAgainInSecError on a DetailView, and each cast fails
     * unless the view has the matching type.
     */
    public final int kind;
    public final int value;

    public ErrorMessageCommand(int value, int kind) {
        // Kind 0, built by ILSOrdersViewerViewState.showIlsError, passes no earlier test. It
        // therefore gets the tag show_try_again_in_sec_error and SkipStrategy, so Moxy never
        // queues it.
        super(
            (kind == 1) ? "show_bn_sum_limit_error" :
            (kind == 2) ? "show_trip_limit_add_second_payment" :
            (kind == 3) ? "show_trip_limit_sum_error" :
            (kind == 4) ? "set_max_order" :
            ((kind == 5) || (kind == 6)) ? "PreOrdersChecklistView_messagebox" :
                    "show_try_again_in_sec_error",
            ((kind == 1) || (kind == 2) || (kind == 3)) ? OneExecutionStateStrategy.class :
            (kind == 4) ? AddToEndSingleStrategy.class :
            ((kind == 5) || (kind == 6)) ? AddToEndSingleTagStrategy.class :
                    SkipStrategy.class
        );

        this.kind = kind;
        this.value = value;
    }

    @Override public final void apply(MvpView view) {
        switch (kind) {
            case 0 : ((ILSOrdersViewerView) view).showIlsError(value); break;
            case 1 : ((QrPaymentView) view).showErrorMessage(value); break;
            case 2 : ((QrPaymentView) view).showWarningMessage(value); break;
            case 3 : ((QrPaymentView) view).showInfoMessage(value); break;
            case 4 : ((LayerCoefficientsView) view).showErrorMessage(value); break;
            case 5 : ((DetailView) view).showChecklistMessage(value); break;
            default : ((DetailView) view).showTryAgainInSecError(value);

        }
    }

}
