/*
 * Moxy view state for PoolOpenView. Each method wraps its call in a view command and registers it
 * with viewCommands, so its strategy can keep it for views that attach later. It then forwards the
 * call to every attached view and finally lets the strategy react to the completed run. Commands
 * under AddToEndSingleTagStrategy replace earlier ones with the same tag, so a view that attaches
 * later receives only the latest message box, list mode and progress state.
 */
package app.callback;

import app.chat.ui.FilterCommand;
import app.mvp.view.OrderDetailsCommand;
import app.order3.Order;
import app.pool.orders.PoolOrdersViewCommand;
import app.util4.OrderAction;
import app.view.orders.ListViewCommand;

import java.util.List;
import java.util.Set;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class PoolOpenViewState extends MvpViewState<PoolOpenView> implements PoolOpenView {
    @Override // app.callback.PoolOpenView
    public final void showHotOrders() {
        // This shares the OrdersPoolHotView_list tag with showOrdersList, so whichever of the two
        // list modes was requested last is the one kept for replay.
        PoolOrdersViewCommand poolOrdersViewCommand = new PoolOrdersViewCommand(27, "OrdersPoolHotView_list", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOrdersViewCommand);
        // With no view attached, the method returns after beforeApply. The command stays queued
        // and is applied when a view attaches, and afterApply is not reached for this call.
        if (hasNotView()) {
            return;
        }
        for (PoolOpenView poolOpenView : this.views) {
            poolOpenView.showHotOrders();
        }
        // afterApply runs only after every attached view has handled the call, which is the point
        // at which strategies such as OneExecutionStateStrategy drop a command.
        this.viewCommands.afterApply(poolOrdersViewCommand);
    }

    @Override // app.callback.PoolOpenView
    public final void showPoolIds(Set<Integer> set) {
        // The Set is handed both to the command and to the views, so the replayed call receives
        // the same Set.
        FilterCommand filterCommand = new FilterCommand(7, set);
        this.viewCommands.beforeApply(filterCommand);
        if (hasNotView()) {
            return;
        }
        for (PoolOpenView poolOpenView : this.views) {
            poolOpenView.showPoolIds(set);
        }
        this.viewCommands.afterApply(filterCommand);
    }

    @Override // app.callback.PoolOpenView
    public final void showErrorMessage() {
        // showErrorMessage, showWarningMessage, showMessageBoxTwo and showSimpleMessage all use
        // the ViewMessageBox tag, so at most one of the four message boxes is kept for replay.
        PoolOrdersViewCommand poolOrdersViewCommand = new PoolOrdersViewCommand(26, "ViewMessageBox", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOrdersViewCommand);
        if (hasNotView()) {
            return;
        }
        for (PoolOpenView poolOpenView : this.views) {
            poolOpenView.showErrorMessage();
        }
        this.viewCommands.afterApply(poolOrdersViewCommand);
    }

    @Override // app.callback.PoolOpenView
    public final void showWarningMessage() {
        PoolOrdersViewCommand poolOrdersViewCommand = new PoolOrdersViewCommand(29, "ViewMessageBox", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOrdersViewCommand);
        if (hasNotView()) {
            return;
        }
        for (PoolOpenView poolOpenView : this.views) {
            poolOpenView.showWarningMessage();
        }
        this.viewCommands.afterApply(poolOrdersViewCommand);
    }

    @Override // app.callback.PoolOpenView
    public final void showOrdersList() {
        PoolOrdersViewCommand poolOrdersViewCommand = new PoolOrdersViewCommand(21, "OrdersPoolHotView_list", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOrdersViewCommand);
        if (hasNotView()) {
            return;
        }
        for (PoolOpenView poolOpenView : this.views) {
            poolOpenView.showOrdersList();
        }
        this.viewCommands.afterApply(poolOrdersViewCommand);
    }

    @Override // app.callback.PoolOpenView
    public final void showMessageBoxTwo() {
        PoolOrdersViewCommand poolOrdersViewCommand = new PoolOrdersViewCommand(23, "ViewMessageBox", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOrdersViewCommand);
        if (hasNotView()) {
            return;
        }
        for (PoolOpenView poolOpenView : this.views) {
            poolOpenView.showMessageBoxTwo();
        }
        this.viewCommands.afterApply(poolOrdersViewCommand);
    }

    @Override // app.callback.PoolOpenView
    public final void showTariffFilter() {
        // This tag is used by no other method here, so a repeated call only replaces its own
        // earlier command.
        PoolOrdersViewCommand poolOrdersViewCommand = new PoolOrdersViewCommand(24, "OrdersPoolHotView_SelectedFilterTariffs", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOrdersViewCommand);
        if (hasNotView()) {
            return;
        }
        for (PoolOpenView poolOpenView : this.views) {
            poolOpenView.showTariffFilter();
        }
        this.viewCommands.afterApply(poolOrdersViewCommand);
    }

    @Override // app.callback.PoolOpenView
    public final void showOrderItems(List<Order> list) {
        // The order list is stored in the command so that a view attaching later is shown the same
        // items.
        ListViewCommand listViewCommand = new ListViewCommand(16, list);
        this.viewCommands.beforeApply(listViewCommand);
        if (hasNotView()) {
            return;
        }
        for (PoolOpenView poolOpenView : this.views) {
            poolOpenView.showOrderItems(list);
        }
        this.viewCommands.afterApply(listViewCommand);
    }

    @Override // app.callback.PoolOpenView
    public final void close() {
        // OneExecutionStateStrategy drops the command once afterApply has run, so close is not
        // replayed on views that attach later. If no view was attached, the command waits in the
        // queue for the first one.
        PoolOrdersViewCommand poolOrdersViewCommand = new PoolOrdersViewCommand(20, "close", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(poolOrdersViewCommand);
        if (hasNotView()) {
            return;
        }
        for (PoolOpenView poolOpenView : this.views) {
            poolOpenView.close();
        }
        this.viewCommands.afterApply(poolOrdersViewCommand);
    }

    @Override // app.callback.PoolOpenView
    public final void showProgress() {
        // This tag is shared with hideProgress, so only the latest show or hide is kept and a
        // later view does not receive a stale spinner.
        PoolOrdersViewCommand poolOrdersViewCommand = new PoolOrdersViewCommand(22, "OrdersPoolHotView_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOrdersViewCommand);
        if (hasNotView()) {
            return;
        }
        for (PoolOpenView poolOpenView : this.views) {
            poolOpenView.showProgress();
        }
        this.viewCommands.afterApply(poolOrdersViewCommand);
    }

    @Override // app.callback.PoolOpenView
    public final void refreshList() {
        // SkipStrategy does not keep the command, so a refresh reaches only the views attached at
        // the time of the call and is lost when none is attached.
        PoolOrdersViewCommand poolOrdersViewCommand = new PoolOrdersViewCommand(25, "refreshListOnce", SkipStrategy.class);
        this.viewCommands.beforeApply(poolOrdersViewCommand);
        if (hasNotView()) {
            return;
        }
        for (PoolOpenView poolOpenView : this.views) {
            poolOpenView.refreshList();
        }
        this.viewCommands.afterApply(poolOrdersViewCommand);
    }

    @Override // app.callback.PoolOpenView
    public final void showSimpleMessage() {
        // Code 0 makes PoolOpenViewCommand.apply call showSimpleMessage when the command is
        // replayed.
        PoolOpenViewCommand poolOpenViewCommand = new PoolOpenViewCommand(0, "ViewMessageBox", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOpenViewCommand);
        if (hasNotView()) {
            return;
        }
        for (PoolOpenView poolOpenView : this.views) {
            poolOpenView.showSimpleMessage();
        }
        this.viewCommands.afterApply(poolOpenViewCommand);
    }

    @Override // app.callback.PoolOpenView
    public final void hideProgress() {
        // This uses the same progress tag as showProgress, so hiding replaces any queued show.
        PoolOrdersViewCommand poolOrdersViewCommand = new PoolOrdersViewCommand(28, "OrdersPoolHotView_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOrdersViewCommand);
        if (hasNotView()) {
            return;
        }
        for (PoolOpenView poolOpenView : this.views) {
            poolOpenView.hideProgress();
        }
        this.viewCommands.afterApply(poolOrdersViewCommand);
    }

    @Override // app.callback.PoolOpenView
    public final void showDialog(Order order, OrderAction orderAction) {
        // The order and the action are both held by the command so that the dialog can be rebuilt
        // for a later view.
        OrderDetailsCommand orderDetailsCommand = new OrderDetailsCommand(order, orderAction, 2);
        this.viewCommands.beforeApply(orderDetailsCommand);
        if (hasNotView()) {
            return;
        }
        for (PoolOpenView poolOpenView : this.views) {
            poolOpenView.showDialog(order, orderAction);
        }
        this.viewCommands.afterApply(orderDetailsCommand);
    }

    @Override // app.callback.PoolOpenView
    public final void updateSelection(Set<Integer> set) {
        FilterCommand filterCommand = new FilterCommand(8, set);
        this.viewCommands.beforeApply(filterCommand);
        if (hasNotView()) {
            return;
        }
        for (PoolOpenView poolOpenView : this.views) {
            poolOpenView.updateSelection(set);
        }
        this.viewCommands.afterApply(filterCommand);
    }
}
