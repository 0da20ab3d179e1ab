/*
 * Carries one HotOrderData to either of two view types for Moxy to queue and replay, choosing both
 * the tag and the target method from kind.
 */
package app.view.orders;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

import app.orders2.HotOrderData;
import app.dispatch3.OrdersPoolHotView;

/**
 * Shared command carrying order data; kind 0 targets {@link HotOrdersView},
 * any other kind targets {@link OrdersPoolHotView}.
 */
public final class HotOrdersCommand
    extends ViewCommand
{
    public final int kind;
    public final HotOrderData order;

    public HotOrdersCommand(final HotOrderData order, final int kind)
    {
        // Kind 1 gets the OrdersPoolHotView tag; any other kind, including the 0 from
        // HotOrdersViewState, shares its tag with showOrdersDisabledError, so one replaces the
        // other in the queue.
        super(
            kind == 1 ? "OrdersPoolHotView_message_box" : "LayerHotOrdersView_ils_orders_disabled_error",
            AddToEndSingleTagStrategy.class
        );
        this.kind = kind;
        this.order = order;
    }

    @Override
    public final void apply(final MvpView view)
    {
        switch (kind) {
            case 0:
                ((HotOrdersView)view).showOrderDetails2(order);
                break;
            default:
                ((OrdersPoolHotView)view).showData(order);
                break;
        }
    }

}
