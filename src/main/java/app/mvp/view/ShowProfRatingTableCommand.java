/*
 * Stores the arguments of one showProfRatingTableDialog call and forwards them to a
 * ProfRatingView. SkipStrategy keeps the command out of the replay queue.
 */
package app.mvp.view;

import java.util.HashMap;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

public final class ShowProfRatingTableCommand extends ViewCommand {
    public final int count;
    public final HashMap ratings;
    public final int mode;
    public final int page;

    /**
     * The constructor takes mode, page and count in the same order that apply passes them on.
     */
    public ShowProfRatingTableCommand(int mode, int page, int count, HashMap ratings) {
        super("show_prof_rating_table_dialog", SkipStrategy.class);

        this.mode = mode;
        this.page = page;
        this.count = count;
        this.ratings = ratings;
    }

    @Override
    public final void apply(MvpView paramMvpView) {
        ((ProfRatingView) paramMvpView).showProfRatingTableDialog(mode, page, count, ratings);
    }
}
