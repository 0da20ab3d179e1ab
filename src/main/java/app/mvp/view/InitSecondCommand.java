/*
 * Carries the arguments for CreateOrderView.showOrderSummary as a Moxy view command; the view
 * state stores it, and apply hands the five fields to the view in one call.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import app.build.BlockStatus;
import app.coroutines3.OrderAction;

public final class InitSecondCommand extends ViewCommand {
    public final boolean hasCards;
    public final boolean isActive;
    public final OrderAction profile;
    public final BlockStatus tariff;
    public final boolean isLoading;

    public InitSecondCommand(
            OrderAction profile,
            BlockStatus tariff,
            boolean hasCards,
            boolean isActive,
            boolean isLoading
            ) {

        // AddToEndSingleStrategy keeps this command queued, so a view that attaches later still
        // receives the latest summary.
        super("init2", AddToEndSingleStrategy.class);
        this.profile = profile;
        this.tariff = tariff;
        this.hasCards = hasCards;
        this.isActive = isActive;
        this.isLoading = isLoading;
    }

    @Override
    public void apply(MvpView view) {
        ((CreateOrderView) view).showOrderSummary(profile, tariff, hasCards, isActive, isLoading);
    }
}
