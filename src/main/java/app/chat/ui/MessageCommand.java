/*
 * Moxy command that carries one chat history item to ChatView: kind 0 calls addMessage and any
 * other kind calls setMessage. Only kind 1 gets the set_message tag. All kinds use
 * OneExecutionStateStrategy, so each command is delivered once and then dropped.
 */
package app.chat.ui;

import app.entries.HistoryItem;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class MessageCommand extends ViewCommand {
    public final HistoryItem data;
    public final int kind;

    public MessageCommand(HistoryItem historyItem, int i) {
        super(i == 1 ? "set_message" : "add_message", OneExecutionStateStrategy.class);
        this.kind = i;
        this.data = historyItem;
    }

    public final void apply(MvpView mvpView) {
        switch (this.kind) {
            case 0:
                ((ChatView) mvpView).addMessage(this.data);
                return;
            default:
                ((ChatView) mvpView).setMessage(this.data);
                return;
        }
    }
}
