package app.confirm;

import app.mvp.view.FuelCardsView;
import app.mvp.view.OrderPaymentMethodView;
import app.mvp.view.StatusView;
import app.orderdetails.OrderDetailsView;
import app.view.orders.MinimalkasView;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * The view command of several views' two-int calls; kind picks the method and the view type it
 * is applied to: 1 OrderDetailsView.setProgress, 2 StatusView.showRange, 3
 * FuelCardsView.showCardBalance, 4 OrderPaymentMethodView.setPaymentRange, 5
 * MinimalkasView.updateRange. A later call of the same method replaces this one in the replay
 * queue.
 */
public final class IntPairCommand extends ViewCommand {

    public final int first;

    public final int second;

    public final int kind;

    public IntPairCommand(int first, int second, int kind) {
        super(tagOf(kind), AddToEndSingleStrategy.class);
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    private static String tagOf(int kind) {
        switch (kind) {
            case 1:
                return "setProgress";
            case 2:
                return "showRange";
            case 3:
                return "showCardBalance";
            case 4:
                return "setPaymentRange";
            default:
                return "updateRange";
        }
    }

    @Override
    public final void apply(MvpView mvpView) {
        switch (kind) {
            case 1:
                ((OrderDetailsView) mvpView).setProgress(first, second);
                return;
            case 2:
                ((StatusView) mvpView).showRange(first, second);
                return;
            case 3:
                ((FuelCardsView) mvpView).showCardBalance(first, second);
                return;
            case 4:
                ((OrderPaymentMethodView) mvpView).setPaymentRange(first, second);
                return;
            default:
                ((MinimalkasView) mvpView).updateRange(first, second);
        }
    }
}
