/*
 * Delivers a MessageModel through the Moxy queue to either HotOrdersView2 or LorvoDexView, with
 * kind choosing both the tag and the target method. Under AddToEndSingleTagStrategy, a newer
 * command with the same tag replaces the older queued one.
 */
package app.view.orders;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

import app.orders2.MessageModel;
import app.lorvodex.LorvoDexView;

/**
 * Set messages command
 */
public final class MessageBoxCommand extends ViewCommand {
    public final int kind;

    public final MessageModel message;

    public MessageBoxCommand(MessageModel model, int kind) {
        // Kind 1 gets OrdersPoolPreView_message_box. Kind 0 and every other value get
        // LayerHotOrdersView_pre_orders_disabled_error.
        super(kind == 1 ? "OrdersPoolPreView_message_box" : "LayerHotOrdersView_pre_orders_disabled_error", AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.message = model;
    }
    @Override
    public final void apply(MvpView mvpView) {
        // Kind 0 casts to HotOrdersView2. Any other kind casts to LorvoDexView.
        switch (kind) {
            case 0: ((HotOrdersView2) mvpView).showMessageBox(message); break;
            default: ((LorvoDexView) mvpView).showDetails(message);
        }
    }
}
