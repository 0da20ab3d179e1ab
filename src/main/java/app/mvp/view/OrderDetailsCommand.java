/*
 * Carries an order and an order action as one Moxy view command and, when applied, hands both to
 * one of four view types chosen by kind. One class serves several screens, so each caller passes
 * the kind that matches its own view.
 */
package app.mvp.view;

import app.callback.PoolOpenView;
import app.dispatch3.OrdersPoolHotView;
import app.order3.Order;
import app.lorvodex.LorvoDexView;
import app.util4.OrderAction;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

public final class OrderDetailsCommand extends ViewCommand {
    public final OrderAction orderDetails;
    public final Order orderInfo;
    // Selects the view method called in apply().
    public final int kind;

    public OrderDetailsCommand(Order order, OrderAction orderaction, int kind) {
        // The tag and SkipStrategy do not depend on kind, so every variant reaches only views
        // attached at call time and is never stored for replay.
        super("showOrderDetails", SkipStrategy.class);
        this.kind = kind;
        this.orderInfo = order;
        this.orderDetails = orderaction;
    }

    @Override
    public final void apply(MvpView mvpview) {
        // 0 targets ILSOrdersView, 1 OrdersPoolHotView, 2 PoolOpenView, and any other value
        // LorvoDexView. The kind must match the attached view type or the cast fails.
        switch (this.kind) {
            case 0:
                ((ILSOrdersView) mvpview).showOrderItem(this.orderInfo, this.orderDetails);
                return;
            case 1:
                ((OrdersPoolHotView) mvpview).showOrderDetails(this.orderInfo, this.orderDetails);
                return;
            case 2:
                ((PoolOpenView) mvpview).showDialog(this.orderInfo, this.orderDetails);
                return;
            default:
                ((LorvoDexView) mvpview).openOrderDetails(this.orderInfo, this.orderDetails);
                return;
        }
    }
}
