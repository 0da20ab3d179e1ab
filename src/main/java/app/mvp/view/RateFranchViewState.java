/*
 * Moxy view state that stands between a presenter and RateFranchView: each method wraps its call
 * in a command, lets the command queue record it under that command's strategy, then forwards the
 * call directly to every attached view. Commands kept by the queue are replayed when a view
 * attaches later, so the strategy chosen in each method decides what a recreated screen sees
 * again.
 */
package app.mvp.view;

import java.util.Iterator;
import java.util.List;

import app.view.commands.ListViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class RateFranchViewState extends MvpViewState<RateFranchView> implements RateFranchView {

    @Override
    public final void showQuestions(List param) {
        ListViewCommand cmd = new ListViewCommand(25, param);
        // beforeApply runs before the hasNotView check, so with no view attached a stored command
        // stays queued for the next attach, while afterApply is reached only after delivery.
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((RateFranchView) it.next()).showQuestions(param);
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void showNoQuestionsMessage() {
        // SkipStrategy keeps nothing, so this notice, like the success message, is lost if no view
        // is attached when it is sent.
        MultiActionCommand cmd = new MultiActionCommand(25, "show_no_questions_msg", SkipStrategy.class);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((RateFranchView) it.next()).showNoQuestionsMessage();
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void showSuccessMessage() {
        MultiActionCommand cmd = new MultiActionCommand(26, "show_success_message", SkipStrategy.class);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((RateFranchView) it.next()).showSuccessMessage();
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void showLoadingProgress() {
        // Show and hide share the tag RateFranchView_loading_progress under
        // AddToEndSingleTagStrategy, so only the later of the two is kept; after show then hide, a
        // new view replays just hideLoadingProgress.
        MultiActionCommand cmd = new MultiActionCommand(24, "RateFranchView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((RateFranchView) it.next()).showLoadingProgress();
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void hideLoadingProgress() {
        MultiActionCommand cmd = new MultiActionCommand(21, "RateFranchView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((RateFranchView) it.next()).hideLoadingProgress();
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void close() {
        // OneExecutionStateStrategy keeps close queued until it has run once, then afterApply
        // drops it, so a screen that reattaches is not closed again.
        MultiActionCommand cmd = new MultiActionCommand(20, "close", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((RateFranchView) it.next()).close();
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void showMessageBox() {
        // Paired with hideMessageBox through the RateFranchView_message_box tag, so the queue
        // keeps only whichever of the two was called last.
        MultiActionCommand cmd = new MultiActionCommand(22, "RateFranchView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((RateFranchView) it.next()).showMessageBox();
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void hideMessageBox() {
        MultiActionCommand cmd = new MultiActionCommand(23, "RateFranchView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((RateFranchView) it.next()).hideMessageBox();
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void showMessage(String param) {
        ShowMessageCommand cmd = new ShowMessageCommand(param, 17);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((RateFranchView) it.next()).showMessage(param);
        viewCommands.afterApply(cmd);
    }
}
