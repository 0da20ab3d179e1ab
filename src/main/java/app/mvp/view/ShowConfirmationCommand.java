/*
 * Moxy command that passes a LeagueFeature to a ProfRatingView and, under SkipStrategy, is never
 * kept for replay.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

import app.data.error.LeagueFeature;

/**
 * This carries an LeagueFeature to a ProfRatingView. Applying it to a view of any other type throws
 * ClassCastException.
 */
public final class ShowConfirmationCommand extends ViewCommand {
    public final int kind;
    public final LeagueFeature confirmation;

    public ShowConfirmationCommand(LeagueFeature confirmation, int kind) {
        // Tag and method follow kind separately: kind 1 gives "show_delete_confirmation" with
        // updateDetails, kind 0 gives "show_buy_confirmation" with showDetails, and any other
        // kind, such as 2, gives the buy tag with updateDetails.
        super((kind == 1 ? "show_delete_confirmation" : "show_buy_confirmation"), SkipStrategy.class);
        this.kind = kind;
        this.confirmation = confirmation;
    }

    @Override
    public final void apply(MvpView mvpView) {
        switch (this.kind) {
            case 0:
                ((ProfRatingView) mvpView).showDetails(this.confirmation);
                break;
            default:
                ((ProfRatingView) mvpView).updateDetails(this.confirmation);
        }
    }
}
