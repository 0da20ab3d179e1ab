/*
 * Records ProfRatingView calls for Moxy and forwards them to views, with the same pattern in every
 * method: build a command, let the queue's beforeApply apply its strategy, call the method on each
 * attached view, then call afterApply. Returning early when no view is attached skips both the
 * view calls and afterApply, leaving the queue to bring the next attached view up to date.
 * SkipStrategy commands never enter the queue, so those calls reach only views attached at that
 * moment. The tagged show and hide pairs keep only the latest call of each pair.
 */
package app.mvp.view;

import java.util.HashMap;
import java.util.List;

import app.data.error.LeagueFeature;
import app.data.error.OrderInfo;
import app.common2.ErrorInfo;
import app.confirm.ObjectCommand;
import app.events.DispatchCommand;
import app.events.FeaturesViewCommand;
import app.view.commands.IntViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class ProfRatingViewState extends MvpViewState<ProfRatingView> implements ProfRatingView {
    @Override
    public final void showPaidShifts() {
        // A SkipStrategy call made while no view is attached is lost, not delayed.
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(24,
                "show_paid_shifts", SkipStrategy.class);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView view : this.views) {
            view.showPaidShifts();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showShifts(int page, int count, List shits) {
        // All three arguments go into a single command, so the page, count and list are queued or
        // dropped together, whatever that command's strategy is.
        FeaturesViewCommand command = new FeaturesViewCommand(page, count, shits);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView view : this.views) {
            view.showShifts(page, count, shits);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showDetails(LeagueFeature activity2) {
        // The trailing 0 here and the 1 in updateDetails are the only difference between the two
        // uses of ShowConfirmationCommand.
        ShowConfirmationCommand command = new ShowConfirmationCommand(activity2, 0);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView view : this.views) {
            view.showDetails(activity2);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showProfRatingTableDialog(int paramInt1, int paramInt2, int paramInt3, HashMap ratingValues) {
        // The three integers become mode, page and count in ShowProfRatingTableCommand, whose
        // apply passes them back in the same order, so the view receives exactly the arguments
        // given here.
        ShowProfRatingTableCommand command = new ShowProfRatingTableCommand(paramInt1, paramInt2, paramInt3, ratingValues);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView view : this.views) {
            view.showProfRatingTableDialog(paramInt1, paramInt2, paramInt3, ratingValues);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showEditDialog(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, String order) {
        EditDialogCommand command = new EditDialogCommand(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, order);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView view : this.views) {
            view.showEditDialog(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, order);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showLoadingProgress() {
        // Shares its tag with hideLoadingProgress. The integers 23 and 20 are the only difference
        // between the two commands.
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(23,
                "ProfRatingView_loading_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView view : this.views) {
            view.showLoadingProgress();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideLoadingProgress() {
        // Replaces a queued showLoadingProgress through the shared tag, so a view that attaches
        // after loading has finished is not given the show call.
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(20,
                "ProfRatingView_loading_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView view : this.views) {
            view.hideLoadingProgress();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void updateDetails(LeagueFeature activity2) {
        ShowConfirmationCommand command = new ShowConfirmationCommand(activity2, 1);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView view : this.views) {
            view.updateDetails(activity2);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showErrorText(String text) {
        ShowMessageCommand command = new ShowMessageCommand(text, 10);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView view : this.views) {
            view.showErrorText(text);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void close() {
        // Because close uses SkipStrategy, it is not repeated for a view that attaches after the
        // call.
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(19,
                "close", SkipStrategy.class);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView view : this.views) {
            view.close();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showMessageBox() {
        // Paired by tag with hideMessageBox, in the same way as the loading-progress pair.
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(21,
                "ProfRatingView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView profRatingView : this.views) {
            profRatingView.showMessageBox();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showRating(ErrorInfo errorInfo) {
        ObjectCommand command = new ObjectCommand(errorInfo, 17);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView profRatingView : this.views) {
            profRatingView.showRating(errorInfo);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideMessageBox() {
        // Through the shared tag, hiding replaces any queued showMessageBox, so after a show and
        // then a hide, a reattached view receives only hideMessageBox.
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(22,
                "ProfRatingView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView profRatingView : this.views) {
            profRatingView.hideMessageBox();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderInfo(OrderInfo orderInfo) {
        DispatchCommand command = new DispatchCommand(orderInfo);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView view : this.views) {
            view.showOrderInfo(orderInfo);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setSelectedPosition(int position) {
        IntViewCommand command = new IntViewCommand(position, 24);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView view : this.views) {
            view.setSelectedPosition(position);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showHeader(String title, String subtitle, int league, int points, int rating, int position) {
        // Queued so that a view attached later, as on coming back from the background, shows the
        // latest header too.
        ViewCommand<ProfRatingView> command = new ViewCommand<ProfRatingView>("showHeader", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProfRatingView view) {
                // The parameters are captured from the enclosing call, so a replay shows the
                // values of the latest showHeader.
                view.showHeader(title, subtitle, league, points, rating, position);
            }
        };
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ProfRatingView view : this.views) {
            view.showHeader(title, subtitle, league, points, rating, position);
        }

        this.viewCommands.afterApply(command);
    }
}
