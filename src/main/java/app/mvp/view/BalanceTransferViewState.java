/*
 * Records each BalanceTransferView call as a Moxy view command and forwards it to the attached
 * views. Every method has the same shape. It builds a command that carries the arguments and
 * passes it to viewCommands.beforeApply so its strategy updates the replay queue. It returns early
 * when no view is attached. Otherwise it calls the same method on each view and finishes with
 * afterApply. Through this queue, a view that attaches later receives the state it missed.
 */
package app.mvp.view;

import java.util.Iterator;

import app.common2.ErrorInfo;
import app.confirm.ObjectCommand;
import app.orderdetails.StateCommand;
import app.view.commands.IntViewCommand;
import app.view.commands.StringViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class BalanceTransferViewState extends MvpViewState<BalanceTransferView> implements BalanceTransferView {
    @Override
    public void showSuccessfulMessageAndClose() {
        // AddToEndSingleStrategy keeps this command in the queue, so a view attached after the
        // transfer succeeds still gets the close.
        StateCommand command = new StateCommand(9, "show_successfully_message_and_close", AddToEndSingleStrategy.class);
        viewCommands.beforeApply(command);
        // Returning here skips afterApply. The command already sits in the queue from beforeApply
        // and reaches a view when one attaches.
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((BalanceTransferView) it.next()).showSuccessfulMessageAndClose();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setCounter(int counter) {
        // The counter value is stored in the command, so a view that attaches later is handed the
        // number from this call.
        IntViewCommand command = new IntViewCommand(counter, 11);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((BalanceTransferView) it.next()).setCounter(counter);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showBalanceTransferLoading() {
        // Shares the loading_progress tag with hideBalanceTransferLoading. Under
        // AddToEndSingleTagStrategy the newer of the two replaces the older in the queue, so a
        // late view sees only the last loading state.
        StateCommand command = new StateCommand(8, "BalanceTransferView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((BalanceTransferView) it.next()).showBalanceTransferLoading();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideBalanceTransferLoading() {
        // For example, show and then hide while detached leaves only this hide queued, and the
        // attaching view starts without a spinner.
        StateCommand command = new StateCommand(7, "BalanceTransferView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((BalanceTransferView) it.next()).hideBalanceTransferLoading();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showTransferError(ErrorInfo errorInfo) {
        // The ErrorInfo is held by the command and handed back unchanged when the queue is
        // replayed.
        ObjectCommand command = new ObjectCommand(errorInfo, 7);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((BalanceTransferView) it.next()).showTransferError(errorInfo);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showTransferConfirmation() {
        // SkipStrategy leaves the queue untouched, so the confirmation reaches only the views
        // attached right now and is lost if there are none.
        StateCommand command = new StateCommand(10, "show_transfer_confirmation", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((BalanceTransferView) it.next()).showTransferConfirmation();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showTransferResult(ErrorInfo errorInfo) {
        ObjectCommand command = new ObjectCommand(errorInfo, 6);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((BalanceTransferView) it.next()).showTransferResult(errorInfo);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String message) {
        // The message text is kept in the command for replay to views attached later.
        StringViewCommand command = new StringViewCommand(message, 23);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((BalanceTransferView) it.next()).showMessage(message);
        }
        viewCommands.afterApply(command);
    }
}
