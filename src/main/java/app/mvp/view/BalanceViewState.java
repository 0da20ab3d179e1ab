/*
 * Stands in for the attached BalanceView objects. Each method wraps its call in a command, lets
 * the queue's strategy store or replace it through beforeApply, forwards the call to every
 * attached view, and then calls afterApply. Show and hide calls for one element share a tag under
 * AddToEndSingleTagStrategy, so the queue keeps only the latest of the pair. A view that attaches
 * later is therefore restored to the last state. SkipStrategy calls reach only the views attached
 * at that moment.
 */
package app.mvp.view;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import app.common2.ErrorInfo;
import app.model3.OperationBase;
import app.order.adapter.DetailingParams;

public final class BalanceViewState extends MvpViewState<app.mvp.view.BalanceView>
        implements app.mvp.view.BalanceView {
    /**
     * SkipStrategy leaves this command out of the queue, so the success notice is shown once to
     * the views present now and is never replayed. With no view attached it is lost.
     */
    @Override
    public final void showWithdrawOk() {
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(23, "show_withdraw_ok", SkipStrategy.class);
        // Runs before the view check so the queue is updated even while no view is attached. That
        // is what lets a later view receive the stored state.
        viewCommands.beforeApply(command);

        // With no view attached, the method returns before afterApply, leaving the queue as
        // beforeApply left it.
        if (hasNotView()) {
            return;
        }

        // Each view is called directly rather than through command.apply; the command itself is
        // only kept for replay.
        for (app.mvp.view.BalanceView view : views) {
            view.showWithdrawOk();
        }

        // Gives the strategy its chance to act once the call has been delivered. It is reached
        // only when at least one view is attached.
        viewCommands.afterApply(command);
    }

    @Override
    public final void showWithdrawExpayDialog() {
        // Shares its tag with hideWithdrawExpayDialog, so only the later of the two is stored. For
        // example, show then hide leaves only the hide for a returning view.
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(15, "BalanceView_withdraw_expay_dialog", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.showWithdrawExpayDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void allowShowDetailingBtn() {
        // Shares the BalanceView_allow_show_detailing_btn tag with hideDetailingBtn, so a
        // returning view gets whichever of the two came last.
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(11, "BalanceView_allow_show_detailing_btn", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.allowShowDetailingBtn();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showAccount(OperationBase param0) {
        // DispatchCommand receives only the operation, so its tag and strategy come from that
        // class rather than from this method.
        app.events.DispatchCommand command = new app.events.DispatchCommand(param0);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.showAccount(param0);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showItems(List param0) {
        app.view.commands.ListViewCommand command =
                new app.view.commands.ListViewCommand(5, param0);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.showItems(param0);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showWithdrawProgress() {
        // Shares the BalanceView_withdraw_th_progress tag with hideWithdrawProgress, so a view
        // attaching mid-withdrawal sees the progress only if no hide followed.
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(24, "BalanceView_withdraw_th_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.showWithdrawProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showPage(int param0) {
        // Here the value comes first and the selector 12 second, the reverse of the
        // ListViewCommand call above, which takes selector 5 first.
        app.view.commands.IntViewCommand command =
                new app.view.commands.IntViewCommand(param0, 12);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.showPage(param0);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showFilteredList(List param0, DetailingParams param1) {
        app.mvp.view.MultiViewCommand command =
                new app.mvp.view.MultiViewCommand(param0, param1);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.showFilteredList(param0, param1);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void hideWithdrawExpayDialog() {
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(22, "BalanceView_withdraw_expay_dialog", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.hideWithdrawExpayDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showLoadingProgress() {
        // Paired with hideLoadingProgress under BalanceView_loading_progress. After a show then a
        // hide, a newly attached view gets only the hide.
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(21, "BalanceView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.showLoadingProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void hideLoadingProgress() {
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(13, "BalanceView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.hideLoadingProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void hideDetailingBtn() {
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(17, "BalanceView_allow_show_detailing_btn", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.hideDetailingBtn();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showError(String param0) {
        // StringViewCommand also takes the value first and selector 24 second. The error text is
        // passed on unchanged, null included.
        app.view.commands.StringViewCommand command =
                new app.view.commands.StringViewCommand(param0, 24);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.showError(param0);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showMessageBox() {
        // Three methods share BalanceView_message_box: showMessageBox, hideMessageBox and
        // showMessage. Any one of them replaces whichever of the three was stored before.
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(14, "BalanceView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.showMessageBox();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showAmount(ErrorInfo param0) {
        // BalanceViewState uses selector 8 for ObjectCommand; WithdrawSenimViewState uses 26 for
        // its own showAmount.
        app.confirm.ObjectCommand command =
                new app.confirm.ObjectCommand(param0, 8);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.showAmount(param0);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void hideMessageBox() {
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(19, "BalanceView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.hideMessageBox();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showMessage() {
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(18, "BalanceView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.showMessage();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showList() {
        // Shares BalanceView_list_visibility with hideList, so the queue holds at most one
        // list-visibility call.
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(12, "BalanceView_list_visibility", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.showList();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void hideList() {
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(20, "BalanceView_list_visibility", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.hideList();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void hideWithdrawProgress() {
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(16, "BalanceView_withdraw_th_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.BalanceView view : views) {
            view.hideWithdrawProgress();
        }

        viewCommands.afterApply(command);
    }
}
