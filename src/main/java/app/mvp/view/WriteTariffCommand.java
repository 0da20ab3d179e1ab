/*
 * Holds one writeTariff call's booking and amount, and apply repeats that call on a view.
 * AddToEndSingleStrategy keeps only the newest such command queued.
 */
package app.mvp.view;

import app.booking.Booking;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public final class WriteTariffCommand extends ViewCommand<QuanetroView> {
    public final double amount;
    public final Booking tariff;

    public WriteTariffCommand(Booking tariff, double amount) {
        super("write_tariff", AddToEndSingleStrategy.class);
        this.tariff = tariff;
        this.amount = amount;
    }

    @Override
    public void apply(QuanetroView mvpView) {
        mvpView.writeTariff(this.tariff, this.amount);
    }
}
