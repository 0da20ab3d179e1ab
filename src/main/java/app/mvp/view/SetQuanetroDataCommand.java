package app.mvp.view;

import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Carries one setQuanetroData call. Its fields are fixed at creation, so replay passes exactly
 * the values of that call.
 */
public final class SetQuanetroDataCommand extends ViewCommand<QuanetroView> {
    public final long endTime;
    public final double price;
    public final long startTime;
    public final int tariffId;
    public final int tariffType;

    public SetQuanetroDataCommand(double price, int tariffId, int tariffType, long startTime, long endTime) {
        // A newer call replaces this one in the queue, so replay sends only the latest data.
        super("set_quanetro_data", AddToEndSingleStrategy.class);
        this.startTime = startTime;
        this.endTime = endTime;
        this.price = price;
        this.tariffId = tariffId;
        this.tariffType = tariffType;
    }

    @Override
    public void apply(QuanetroView mvpView) {
        mvpView.setQuanetroData(this.price, this.tariffId, this.tariffType, this.startTime, this.endTime);
    }
}
