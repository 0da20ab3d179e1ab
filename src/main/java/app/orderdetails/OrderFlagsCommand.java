package app.orderdetails;

import app.order3.Order;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Replays OrderDetailsView.showOrderWithFlags to views that attach later; a later call replaces this one.
 */
public final class OrderFlagsCommand extends ViewCommand<OrderDetailsView> {
    public final Order order;
    public final boolean crew;
    public final boolean driver;

    public OrderFlagsCommand(Order order, boolean crew, boolean driver) {
        super("showOrderWithFlags", AddToEndSingleStrategy.class);
        this.order = order;
        this.crew = crew;
        this.driver = driver;
    }

    @Override
    public void apply(OrderDetailsView view) {
        view.showOrderWithFlags(order, crew, driver);
    }
}
