/*
 * Moxy command carrying a kotlin.Pair to one of three views picked by kind, using
 * AddToEndSingleStrategy so it can be replayed.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public final class SelectedPairCommand extends ViewCommand<MvpView> {
    // Selects the tag and the view method called in apply().
    public final int kind;
    public final kotlin.Pair selection;

    public SelectedPairCommand(kotlin.Pair pair, int kind) {
        // Only kind 1, StatisticsOrdersView.showPeriod, gets tag set_selected_week; kinds 0 and 2
        // both use set_selected_method, whichever view they target.
        super(kind != 1 ? "set_selected_method" : "set_selected_week", AddToEndSingleStrategy.class);
        this.kind = kind;
        this.selection = pair;
    }

    @Override
    public final void apply(MvpView mvpview) {
        switch (this.kind) {
            case 0:
                ((RefillBalanceView) mvpview).showAmount(this.selection);
                return;
            case 1:
                ((StatisticsOrdersView) mvpview).showPeriod(this.selection);
                return;
            default:
                ((WithdrawView) mvpview).showLimits(this.selection);
                return;
        }
    }
}
