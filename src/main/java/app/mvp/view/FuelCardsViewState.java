/*
 * Moxy view state for FuelCardsView. Each method wraps its arguments in a ViewCommand, passes it
 * to the command queue, then forwards the same call to every attached view. The strategy set
 * inside each command decides what is kept for replay when a view attaches later. Show and hide
 * pairs share a tag, so AddToEndSingleTagStrategy keeps only the latest of each pair. Every method
 * uses the same order: beforeApply, an early return when no view is attached, the loop over views,
 * then afterApply.
 */
package app.mvp.view;

import java.util.List;

import app.common2.ErrorInfo;
import app.confirm.IntPairCommand;
import app.confirm.ObjectCommand;
import app.view.commands.IntViewCommand;
import app.view.commands.ListViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class FuelCardsViewState
        extends MvpViewState<FuelCardsView>
        implements FuelCardsView {

    @Override public final void showCardLimit(int limit) {
        IntViewCommand command = new IntViewCommand(limit, 20);

        // beforeApply runs before the view check, so the command is queued even while no view is
        // attached. A view that attaches later replays it from the queue according to its
        // strategy.
        viewCommands.beforeApply(command);

        // With no view, the method returns before afterApply. A command whose strategy drops it
        // only after it has run therefore stays queued until a view attaches.
        if (hasNotView()) {
            return;

        }

        // Views get a direct call rather than command.apply, so the command object matters only
        // for later replay.
        for (FuelCardsView view : views) {
            view.showCardLimit(limit);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showRefillError(String msg) {
        // ShowMessageCommand is also used by showErrorText and showInfoText. Only the trailing
        // number (6, 5 or 4) tells the three apart.
        ShowMessageCommand command = new ShowMessageCommand(msg, 6);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.showRefillError(msg);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showRefillProgress() {
        // The show side uses EnterViewDispatchCommand and the hide side uses ActionCommand2. Both
        // carry the tag FuelCardsView_refill_progress, so under AddToEndSingleTagStrategy the
        // later one replaces the earlier in the queue.
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(0, "FuelCardsView_refill_progress", AddToEndSingleTagStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.showRefillProgress();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showCardBalance(int cardNumber, int balance) {
        // Card number and balance reach IntPairCommand in the same order as this method's
        // parameters, followed by the number 3.
        IntPairCommand command = new IntPairCommand(cardNumber, balance, 3);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.showCardBalance(cardNumber, balance);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showRefillSuccess() {
        // SkipStrategy keeps nothing in the queue. The success notice reaches only the views
        // attached at this moment and is lost when there are none.
        ActionCommand2 command = new ActionCommand2(28, "show_message_card_successfully_refilled", SkipStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.showRefillSuccess();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showCardCount(int count) {
        IntViewCommand command = new IntViewCommand(count, 21);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.showCardCount(count);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showCards(List list) {
        ListViewCommand command = new ListViewCommand(9, list);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.showCards(list);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void hideRefillProgress() {
        ActionCommand2 command = new ActionCommand2(24, "FuelCardsView_refill_progress", AddToEndSingleTagStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.hideRefillProgress();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showMessageBox() {
        // The message box tag is shared with hideMessageBox and clearMessageBox. Only the most
        // recent of the three is replayed to a newly attached view.
        ActionCommand2 command = new ActionCommand2(22, "FuelCardsView_message_box", AddToEndSingleTagStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.showMessageBox();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showCardDetails(ErrorInfo info) {
        ObjectCommand command = new ObjectCommand(info, 14);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.showCardDetails(info);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showProgress() {
        // Shares FuelCardsView_progress with hideProgress. For example, show followed by hide
        // leaves only the hide command queued.
        ActionCommand2 command = new ActionCommand2(23, "FuelCardsView_progress", AddToEndSingleTagStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.showProgress();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void hideProgress() {
        ActionCommand2 command = new ActionCommand2(29, "FuelCardsView_progress", AddToEndSingleTagStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.hideProgress();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void hideMessageBox() {
        ActionCommand2 command = new ActionCommand2(25, "FuelCardsView_message_box", AddToEndSingleTagStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.hideMessageBox();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showErrorText(String msg) {
        ShowMessageCommand command = new ShowMessageCommand(msg, 5);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.showErrorText(msg);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showCodedMessage(int code, String msg) {
        // ErrorOrBalanceCommand takes the message first and the code second, the reverse of this
        // method's parameters.
        ErrorOrBalanceCommand command = new ErrorOrBalanceCommand(msg, code);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.showCodedMessage(code, msg);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showInfoText(String msg) {
        ShowMessageCommand command = new ShowMessageCommand(msg, 4);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.showInfoText(msg);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void clearMessageBox() {
        ActionCommand2 command = new ActionCommand2(27, "FuelCardsView_message_box", AddToEndSingleTagStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.clearMessageBox();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showEnterSumDialog() {
        // Show and hide of the sum dialog share one tag, so a view that attaches later restores
        // only the last requested state.
        ActionCommand2 command = new ActionCommand2(21, "FuelCardsView_show_hide_enter_sum_dialog", AddToEndSingleTagStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.showEnterSumDialog();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void hideEnterSumDialog() {
        ActionCommand2 command = new ActionCommand2(26, "FuelCardsView_show_hide_enter_sum_dialog", AddToEndSingleTagStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (FuelCardsView view : views) {
            view.hideEnterSumDialog();

        }

        viewCommands.afterApply(command);
    }

}
