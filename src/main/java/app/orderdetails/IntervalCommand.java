package app.orderdetails;

import orderdetails.TimerButtonState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Replays OrderDetailsView.showInterval to views that attach later; a later call replaces this one.
 */
public final class IntervalCommand extends ViewCommand<OrderDetailsView> {
    public final TimerButtonState units;
    public final long interval;
    public final long metadata;

    public IntervalCommand(TimerButtonState units, long interval, long metadata) {
        super("showInterval", AddToEndSingleStrategy.class);
        this.units = units;
        this.interval = interval;
        this.metadata = metadata;
    }

    @Override
    public void apply(OrderDetailsView view) {
        view.showInterval(units, interval, metadata);
    }
}
