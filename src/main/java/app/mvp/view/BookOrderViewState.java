/*
 * Implements StatusView by recording each call as a Moxy command and forwarding it to every
 * attached view. Every method follows the same sequence: beforeApply, view check, loop over views,
 * then afterApply. The tags come in pairs: showEmptyState and showSuccess share
 * BookOrderView_confirm_progress, while showDefaultState and showRetry share
 * BookOrderView_cancel_progress. In each pair only the most recent call is replayed. Calls that
 * carry data wrap their arguments in typed commands, and updateTimer builds its own anonymous
 * command.
 */
package app.mvp.view;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

import app.common2.ErrorInfo;

public final class BookOrderViewState extends MvpViewState<app.mvp.view.StatusView>
        implements app.mvp.view.StatusView {
    @Override
    public final void showEmptyState() {
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(29, "BookOrderView_confirm_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.StatusView view : views) {
            view.showEmptyState();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showPosition(int param0) {
        // IntViewCommand takes the value first and selector 13 second, the same order
        // BalanceViewState uses with selector 12.
        app.view.commands.IntViewCommand command =
                new app.view.commands.IntViewCommand(param0, 13);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.StatusView view : views) {
            view.showPosition(param0);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showDefaultState() {
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(26, "BookOrderView_cancel_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.StatusView view : views) {
            view.showDefaultState();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showRange(int param0, int param1) {
        // IntPairCommand takes both range ends and then selector 2. Nothing here compares param0
        // with param1; the views receive them exactly as given.
        app.confirm.IntPairCommand command =
                new app.confirm.IntPairCommand(param0, param1, 2);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.StatusView view : views) {
            view.showRange(param0, param1);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void setProgressVisible(boolean param0) {
        // BooleanViewCommand takes selector 15 first and the flag second, the opposite order from
        // IntViewCommand.
        app.view.commands.BooleanViewCommand command =
                new app.view.commands.BooleanViewCommand(15, param0);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.StatusView view : views) {
            view.setProgressVisible(param0);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showSuccess() {
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(27, "BookOrderView_confirm_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.StatusView view : views) {
            view.showSuccess();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showRetry() {
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(28, "BookOrderView_cancel_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.StatusView view : views) {
            view.showRetry();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showSearchTitle(String param0) {
        app.view.commands.StringViewCommand command =
                new app.view.commands.StringViewCommand(param0, 25);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.StatusView view : views) {
            view.showSearchTitle(param0);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void close() {
        // Stored under the fixed tag close with AddToEndSingleStrategy, so the close stays queued
        // and a view that attaches later is closed again on replay.
        app.orderdetails.StateCommand command =
                new app.orderdetails.StateCommand(25, "close", AddToEndSingleStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.StatusView view : views) {
            view.close();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showSelectedAddress(ErrorInfo param0) {
        app.confirm.ObjectCommand command =
                new app.confirm.ObjectCommand(param0, 9);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.StatusView view : views) {
            view.showSelectedAddress(param0);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showTimestamp(long param0) {
        // The long is forwarded as received with selector 8; no unit conversion happens here.
        app.events.LongViewCommand command =
                new app.events.LongViewCommand(param0, 8);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.StatusView view : views) {
            view.showTimestamp(param0);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showItems(List param0) {
        // ListViewCommand takes selector 6 here, where BalanceViewState's showItems uses 5.
        app.view.commands.ListViewCommand command =
                new app.view.commands.ListViewCommand(6, param0);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.StatusView view : views) {
            view.showItems(param0);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void updateTimer(final long param0, final int param1) {
        // Each tick replaces the last, so a view attached later shows only the current time left.
        moxy.viewstate.ViewCommand<app.mvp.view.StatusView> command =
                new moxy.viewstate.ViewCommand<app.mvp.view.StatusView>("updateTimer", AddToEndSingleStrategy.class) {
                    // Captures param0 and param1 as final values, so a replay uses exactly this
                    // call's time and second argument.
                    @Override
                    public void apply(app.mvp.view.StatusView view) {
                        view.updateTimer(param0, param1);
                    }
                };
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.StatusView view : views) {
            // Live views are called directly; the anonymous command's apply runs only when the
            // queue is replayed to a newly attached view.
            view.updateTimer(param0, param1);
        }

        viewCommands.afterApply(command);
    }
}
