/*
 * Stands between the presenter and the attached views. Each call first records a command in Moxy's
 * command queue. If any view is attached, it then calls the same method on every view, and finally
 * lets the command's strategy keep or drop it. Commands recorded while no view is attached stay
 * queued and are replayed on attach. Show and hide calls share tags (progress, message box,
 * black-list error) under AddToEndSingleTagStrategy, so only the latest call for each tag survives
 * for replay.
 */
package app.mvp.view;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

import app.common2.ErrorInfo;
import app.confirm.ObjectCommand;
import app.view.commands.TwoListViewCommand;

public final class NewMotivationViewState extends MvpViewState<NewMotivationView> implements NewMotivationView {

    @Override
    public void showBlackListError() {
        ActionCommand actionCommand = new ActionCommand(25, "NewMotivationView_black_list_error", AddToEndSingleTagStrategy.class);
        // beforeApply runs before the view check, so the command is queued even when no view is
        // attached. The early return then skips afterApply and leaves the command for replay.
        viewCommands.beforeApply(actionCommand);

        if (hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : views) {
            newMotivationView.showBlackListError();
        }
        // afterApply runs only when views received the call; this is where a one-shot or skip
        // strategy removes the command again.
        viewCommands.afterApply(actionCommand);
    }

    @Override
    public void showBlackListErrorMessage() {
        // Uses the same tag as showBlackListError, so under AddToEndSingleTagStrategy whichever of
        // the two ran last is the one replayed.
        ActionCommand actionCommand = new ActionCommand(28, "NewMotivationView_black_list_error", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(actionCommand);

        if (hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : views) {
            newMotivationView.showBlackListErrorMessage();
        }
        viewCommands.afterApply(actionCommand);
    }

    @Override
    public void showMessageBox() {
        ActionCommand actionCommand = new ActionCommand(26, "NewMotivationView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(actionCommand);

        if (hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : views) {
            newMotivationView.showMessageBox();
        }
        viewCommands.afterApply(actionCommand);
    }

    @Override
    public void showErrorInfo(ErrorInfo errorInfo) {
        ObjectCommand objectCommand = new ObjectCommand(errorInfo, 19);
        viewCommands.beforeApply(objectCommand);

        if (hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : views) {
            newMotivationView.showErrorInfo(errorInfo);
        }
        viewCommands.afterApply(objectCommand);
    }

    @Override
    public void showProgress() {
        ActionCommand actionCommand = new ActionCommand(27, "NewMotivationView_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(actionCommand);

        if (hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : views) {
            newMotivationView.showProgress();
        }
        viewCommands.afterApply(actionCommand);
    }

    @Override
    public void hideProgress() {
        // Shares the "NewMotivationView_progress" tag with showProgress. For example, showProgress
        // followed by hideProgress leaves only the hide command queued, so a view attaching
        // afterwards does not show progress.
        MessagesViewCommand messagesViewCommand = new MessagesViewCommand(1, "NewMotivationView_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(messagesViewCommand);

        if (hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : views) {
            newMotivationView.hideProgress();
        }
        viewCommands.afterApply(messagesViewCommand);
    }

    @Override
    public void hideMessageBoxDialog() {
        // One of three calls on the "NewMotivationView_message_box" tag, together with
        // showMessageBox and hideMessageBox; the latest of them replaces the others in the queue.
        ActionCommand actionCommand = new ActionCommand(29, "NewMotivationView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(actionCommand);

        if (hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : views) {
            newMotivationView.hideMessageBoxDialog();
        }
        viewCommands.afterApply(actionCommand);
    }

    @Override
    public void showItemLists(List actionItems, List selectedItems) {
        TwoListViewCommand command = new TwoListViewCommand(actionItems, selectedItems, 1);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : views) {
            newMotivationView.showItemLists(actionItems, selectedItems);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideMessageBox() {
        MessagesViewCommand messagesViewCommand = new MessagesViewCommand(0, "NewMotivationView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(messagesViewCommand);

        if (hasNotView()) {
            return;
        }

        for (NewMotivationView newMotivationView : views) {
            newMotivationView.hideMessageBox();
        }
        viewCommands.afterApply(messagesViewCommand);
    }
}
