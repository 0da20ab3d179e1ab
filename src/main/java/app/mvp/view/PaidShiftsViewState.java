/*
 * Stands in for PaidShiftsView by turning each interface call into a Moxy ViewCommand. The command
 * queue's strategy records that command, and the call is then forwarded to every attached view.
 * Commands the strategy keeps are replayed when a view attaches later, so a recreated screen gets
 * back its progress and dialog state. Show/hide pairs share a tag under AddToEndSingleTagStrategy,
 * so only the latest of each pair survives. Each method follows the same order: build the command,
 * beforeApply, return if no view, forward, afterApply.
 */
package app.mvp.view;

import java.util.List;

import app.common2.ErrorInfo;
import app.confirm.ObjectCommand;
import app.events.DispatchCommand;
import app.view.commands.TwoListViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import melvalio.MelvaLioModel;

public final class PaidShiftsViewState extends MvpViewState<PaidShiftsView> implements PaidShiftsView {

    @Override
    public final void goToBoughtPage() {
        // SkipStrategy stores nothing, so navigation to the bought page reaches only views
        // attached right now; with none attached the call is lost.
        MessagesViewCommand command = new MessagesViewCommand(26, "go_to_bought_page", SkipStrategy.class);
        // beforeApply runs before the view check so the queue is updated even when no view is
        // attached.
        this.viewCommands.beforeApply(command);

        // With no view attached nothing is forwarded and afterApply is skipped; a stored command
        // waits for the next attaching view.
        if (this.hasNotView()) return;

        for (PaidShiftsView view: this.views) {
            view.goToBoughtPage();
        }

        this.viewCommands.afterApply(command);
    }
    @Override
    public final void hideBuyProgress() {
        // Shares "PaidShiftsView_buy_progress" with showBuyProgress. If showBuyProgress and then
        // hideBuyProgress run while detached, only the hide is kept, so the reattached view does
        // not show a finished purchase spinner.
        MultiActionCommand command = new MultiActionCommand(0, "PaidShiftsView_buy_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (PaidShiftsView view: this.views) {
            view.hideBuyProgress();
        }

        this.viewCommands.afterApply(command);
    }
    @Override
    public final void hideProgress() {
        // Pairs with showProgress under "PaidShiftsView_progress"; whichever of the two ran last
        // is the one replayed.
        MultiActionCommand command = new MultiActionCommand(2, "PaidShiftsView_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (PaidShiftsView view: this.views) {
            view.hideProgress();
        }

        this.viewCommands.afterApply(command);
    }
    @Override
    public final void showBalance(ErrorInfo errorInfo) {
        ObjectCommand command = new ObjectCommand(errorInfo, 23);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (PaidShiftsView view: this.views) {
            view.showBalance(errorInfo);
        }

        this.viewCommands.afterApply(command);
    }
    @Override
    public final void showBuyProgress() {
        MessagesViewCommand command = new MessagesViewCommand(27, "PaidShiftsView_buy_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (PaidShiftsView view: this.views) {
            view.showBuyProgress();
        }

        this.viewCommands.afterApply(command);
    }
    @Override
    public final void showConfirmationDialog() {
        // Under its own tag at most one dialog request is queued, and it is replayed to a view
        // that attaches later.
        MessagesViewCommand command = new MessagesViewCommand(28, "PaidShiftsView_confirmation_dialog", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (PaidShiftsView view: this.views) {
            view.showConfirmationDialog();
        }

        this.viewCommands.afterApply(command);
    }
    @Override
    public final void showMessage(String message) {
        ShowMessageCommand command = new ShowMessageCommand(message, 14);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (PaidShiftsView view: this.views) {
            view.showMessage(message);
        }

        this.viewCommands.afterApply(command);
    }
    @Override
    public final void showNotEnoughMoneyDialog() {
        // Skipped like the navigation command, so a screen detached at the moment never sees this
        // dialog afterwards.
        MultiActionCommand command = new MultiActionCommand(1, "show_not_enough_money_dialog", SkipStrategy.class);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (PaidShiftsView view: this.views) {
            view.showNotEnoughMoneyDialog();
        }

        this.viewCommands.afterApply(command);
    }
    @Override
    public final void showMelvaLio(MelvaLioModel melvaLioModel) {
        DispatchCommand command = new DispatchCommand(melvaLioModel);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (PaidShiftsView view: this.views) {
            view.showMelvaLio(melvaLioModel);
        }

        this.viewCommands.afterApply(command);
    }
    @Override
    public final void showProgress() {
        MessagesViewCommand command = new MessagesViewCommand(29, "PaidShiftsView_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (PaidShiftsView view: this.views) {
            view.showProgress();
        }

        this.viewCommands.afterApply(command);
    }
    @Override
    public final void showShiftLists(List delatedShiftList, List boughtShiftList) {
        // Both lists travel in one command so a replay restores them together rather than one
        // without the other.
        TwoListViewCommand command = new TwoListViewCommand(delatedShiftList, boughtShiftList, 2);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (PaidShiftsView view: this.views) {
            view.showShiftLists(delatedShiftList, boughtShiftList);
        }

        this.viewCommands.afterApply(command);
    }
}
