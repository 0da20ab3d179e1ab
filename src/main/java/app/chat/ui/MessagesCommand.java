/*
 * Moxy command that carries a list and a flag to one of two views: kind 0 goes to
 * ChatView.showOrders, and any other kind goes to HotOrdersView2.setOrdersLoaded. Kind 1 is tagged
 * show_orders and every other kind set_messages. All kinds use AddToEndSingleStrategy, so the
 * command stays queued for replay.
 */
package app.chat.ui;

import java.util.List;

import app.view.orders.HotOrdersView2;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public final class MessagesCommand extends ViewCommand {
    public final boolean flag;
    public final int kind;
    public final List items;

    public MessagesCommand(int i, List list, boolean z) {
        super(i == 1 ? "show_orders" : "set_messages", AddToEndSingleStrategy.class);
        this.kind = i;
        this.items = list;
        this.flag = z;
    }

    public final void apply(MvpView mvpView) {
        switch (this.kind) {
            case 0:
                ((ChatView) mvpView).showOrders(this.items, this.flag);
                return;
            default:
                ((HotOrdersView2) mvpView).setOrdersLoaded(this.items, this.flag);
                return;
        }
    }
}
