/*
 * Wraps a Function1 as a Moxy view command whose apply passes it to the attached view, picking the
 * target view interface from the integer type. Both type values share the tag
 * "is_allowing_autorefresh" and SkipStrategy, so the view state never queues the callback for
 * replay.
 */
package app.dispatch3;

import app.lorvodex.LorvoDexView;

import kotlin.jvm.functions.Function1;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

public final class FunctionViewCommand extends ViewCommand {
    public final int type;
    public final Function1 action;
    public FunctionViewCommand(int type, Function1 action) {
        // Tag and strategy are fixed here and do not depend on type, so the type only affects
        // which view method apply reaches.
        super("is_allowing_autorefresh", SkipStrategy.class);
        this.type = type;
        this.action = action;
    }

    @Override
    public final void apply(MvpView mvpView) {
        // Type 0 targets OrdersPoolHotView. Any other value casts to LorvoDexView, so a
        // mismatched view throws ClassCastException.
        switch (this.type) {
            case 0:
                ((OrdersPoolHotView)mvpView).performAction(this.action);
                return;
            default:
                ((LorvoDexView)mvpView).runOnView(this.action);
        }
    }
}
