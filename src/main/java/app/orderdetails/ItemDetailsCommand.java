package app.orderdetails;

import java.util.List;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Replays OrderDetailsView.showOrderItems to views that attach later; a later call replaces this one.
 */
public final class ItemDetailsCommand extends ViewCommand<OrderDetailsView> {
    public final long id;
    public final List document;

    public ItemDetailsCommand(long id, List document) {
        super("showOrderItems", AddToEndSingleStrategy.class);
        this.id = id;
        this.document = document;
    }

    @Override
    public void apply(OrderDetailsView view) {
        view.showOrderItems(id, document);
    }
}
