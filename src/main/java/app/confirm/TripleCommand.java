package app.confirm;

import java.util.List;

import app.mvp.view.SessionView;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * The view command of SessionView.showItems: the ride status, the items and whether delimiters
 * are drawn. A later showItems replaces this one in the replay queue.
 */
public final class TripleCommand extends ViewCommand {

    public final int rideStatus;

    public final List items;

    public final boolean delimiterEnabled;

    public TripleCommand(int rideStatus, List items, boolean delimiterEnabled) {
        super("showItems", AddToEndSingleStrategy.class);
        this.rideStatus = rideStatus;
        this.items = items;
        this.delimiterEnabled = delimiterEnabled;
    }

    @Override
    public final void apply(MvpView mvpView) {
        ((SessionView) mvpView).showItems(rideStatus, items, delimiterEnabled);
    }
}
