/*
 * Moxy command that passes a price and a minute count to an ILSOrdersViewerView through
 * setIlsRatio.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

public final class ShowLongPickupConfirmationCommand extends ViewCommand {

    public final int durationMinutes;
    public final float price;

    /**
     * Takes price before minutes, the reverse of the field order; setIlsRatio also receives price
     * first.
     */
    public ShowLongPickupConfirmationCommand(float price, int durationMinutes) {
        super("showLongPickupConfirmation", SkipStrategy.class);
        this.durationMinutes = durationMinutes;
        this.price = price;
    }

    @Override
    public final void apply(MvpView view) {
        ILSOrdersViewerView accelerationPriceView = (ILSOrdersViewerView) view;
        int minutes = this.durationMinutes;
        accelerationPriceView.setIlsRatio(price, minutes);
    }
}
