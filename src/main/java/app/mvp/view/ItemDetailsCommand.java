package app.mvp.view;

import app.message.ItemModel;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Replays FormView.setItemDetails to views that attach later; a later call replaces this one.
 */
public final class ItemDetailsCommand extends ViewCommand<FormView> {
    public final long id;
    public final ItemModel item;

    public ItemDetailsCommand(long id, ItemModel item) {
        super("setItemDetails", AddToEndSingleStrategy.class);
        this.id = id;
        this.item = item;
    }

    @Override
    public void apply(FormView view) {
        view.setItemDetails(id, item);
    }
}
