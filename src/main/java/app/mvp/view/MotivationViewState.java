/*
 * Moxy view state for MotivationView. Each call is wrapped in a command, queued through
 * beforeApply, forwarded to every attached view if any, then passed to afterApply. The progress
 * and message-box show and hide calls use AddToEndSingleTagStrategy with one tag per pair, so only
 * the latest state of each is replayed to a view that attaches later.
 */
package app.mvp.view;

import app.database.DetailingData;
import app.planning.RecalcSchedule;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public final class MotivationViewState
        extends MvpViewState<MotivationView>
        implements MotivationView {

    public MotivationViewState() {
    }

    @Override public final void showMotivation(final DetailingData detailingData, final RecalcSchedule recalcSchedule) {
        // Both arguments go into one MultiViewCommand, in parameter order.
        MultiViewCommand command = new MultiViewCommand(detailingData, recalcSchedule);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (MotivationView view : views) {
            view.showMotivation(detailingData, recalcSchedule);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showMotivationMessageBox() {
        // Show and hide of the message box share the tag NewMotivationView_message_box. The
        // EnterViewDispatchCommand numbers 1 and 3 keep the two commands distinct.
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(1, "NewMotivationView_message_box", AddToEndSingleTagStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (MotivationView view : views) {
            view.showMotivationMessageBox();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showMotivationProgress() {
        // Progress uses a different tag, GFMotivationView_progress, which it shares with
        // hideMotivationProgress (number 4).
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(2, "GFMotivationView_progress", AddToEndSingleTagStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (MotivationView view : views) {
            view.showMotivationProgress();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void hideMotivationProgress() {
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(4, "GFMotivationView_progress", AddToEndSingleTagStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (MotivationView view : views) {
            view.hideMotivationProgress();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void hideMotivationMessageBox() {
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(3, "NewMotivationView_message_box", AddToEndSingleTagStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (MotivationView view : views) {
            view.hideMotivationMessageBox();

        }

        viewCommands.afterApply(command);
    }

}
