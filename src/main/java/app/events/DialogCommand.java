/*
 * Moxy view command that carries a title and a message to one of two views: kind 0 shows an
 * incorrect-date dialog on a ReservationView, and kind 1 calls showNickAndPhone on an EnterView.
 */
package app.events;

import app.mvp.view.EnterView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class DialogCommand extends ViewCommand {
    public final int kind;
    public final String message;
    public final String title;

    public DialogCommand(String str, String str2, int i) {
        // Kind 1 stays queued until a view receives it and is then removed
        // (OneExecutionStateStrategy). Every other kind uses SkipStrategy, so it is dropped when
        // no view is attached.
        super(i == 1 ? "show_confirm_oferta_dialog" : "error_incorrect_date", i == 1 ? OneExecutionStateStrategy.class : SkipStrategy.class);
        this.kind = i;
        this.title = str;
        this.message = str2;
    }

    @Override
    public final void apply(MvpView mvpView) {
        switch (this.kind) {
            case 0:
                ((ReservationView) mvpView).showIncorrectDate(this.title, this.message);
                return;
            default:
                ((EnterView) mvpView).showNickAndPhone(this.title, this.message);
                return;
        }
    }
}
