/*
 * Passes OrdersPoolView calls for the order pool screen to every attached view, and records each
 * one in the shared Moxy command queue. Each method builds a command, calls
 * viewCommands.beforeApply, stops if no view is attached, calls the method on each view, and then
 * calls afterApply. The dialog and sync-message calls pass SkipStrategy, so they are not kept for
 * replay. Progress and the filter badge use paired tags under AddToEndSingleTagStrategy, so only
 * the latest state of each survives for views that attach later.
 */
package app.view.orders;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import app.chat.ui.FilterCommand;
import app.closeorder.OrderViewCommand;
import app.order3.Order;

/**
 * Hot orders (pool) state
 */
public final class OrdersPoolViewState extends MvpViewState implements OrdersPoolView {
    @Override
    public final void hideErrorLoadingDialog() {
        // Both error dialog calls use SkipStrategy, so neither is queued. A view attached after
        // showErrorLoadingDialog does not show the dialog, and a view attached after the hide has
        // nothing to hide.
        SimpleViewCommand command = new SimpleViewCommand(25, "hide_error_loading_dialog", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<OrdersPoolView> it = views.iterator();
        while (it.hasNext()) {
            OrdersPoolView nextController = it.next();
            nextController.hideErrorLoadingDialog();
        }
        viewCommands.afterApply(command);
    }

	@Override
    public final void addOrders(List list) {
        // Orders appended here also stay queued, so a view attaching later receives this batch.
        ListViewCommand command = new ListViewCommand(6, list);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<OrdersPoolView> it = views.iterator();
        while (it.hasNext()) {
            OrdersPoolView nextController = it.next();
            nextController.addOrders(list);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showShift(Order order) {
        // OrderViewCommand is shared with HotOrdersViewState2, which passes 11 where this method
        // passes 10.
        OrderViewCommand command = new OrderViewCommand(order, 10);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<OrdersPoolView> it = views.iterator();
        while (it.hasNext()) {
            OrdersPoolView nextController = it.next();
            nextController.showShift(order);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showErrorLoadingDialog() {
        SimpleViewCommand command = new SimpleViewCommand(28, "show_error_loading_dialog", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<OrdersPoolView> it = views.iterator();
        while (it.hasNext()) {
            OrdersPoolView nextController = it.next();
            nextController.showErrorLoadingDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showSyncDisabledMessage() {
        // Passed with SkipStrategy, so the message is shown only to the views attached at the time
        // of the call.
        ViewActionCommand command = new ViewActionCommand(0, "sync_what_disabled_msg", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<OrdersPoolView> it = views.iterator();
        while (it.hasNext()) {
            OrdersPoolView nextController = it.next();
            nextController.showSyncDisabledMessage();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showFilterTariffsBadge() {
        // showFilterTariffsBadge and hideFilterTariffsBadge share the BtnFilterTariffsBadge tag.
        // Example: after show then hide, a view attaching later receives only the hide, and the
        // badge stays hidden.
        SimpleViewCommand command = new SimpleViewCommand(24, "BtnFilterTariffsBadge", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<OrdersPoolView> it = views.iterator();
        while (it.hasNext()) {
            OrdersPoolView nextController = it.next();
            nextController.showFilterTariffsBadge();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showProgress() {
        // Progress show and hide share LayerPoolOpenOrdersView_progress, so whichever was called
        // last is the one replayed to a new view.
        SimpleViewCommand command = new SimpleViewCommand(29, "LayerPoolOpenOrdersView_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<OrdersPoolView> it = views.iterator();
        while (it.hasNext()) {
            OrdersPoolView nextController = it.next();
            nextController.showProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideProgress() {
        SimpleViewCommand command = new SimpleViewCommand(26, "LayerPoolOpenOrdersView_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<OrdersPoolView> it = views.iterator();
        while (it.hasNext()) {
            OrdersPoolView nextController = it.next();
            nextController.hideProgress();
        }
        viewCommands.afterApply(command);
    }

	@Override
    public final void showPoolOrders(List list) {
        // showPoolOrders, addOrders and showHotOrders all build a ListViewCommand. No tag or
        // strategy is passed here, so that class decides how each list is queued.
        ListViewCommand command = new ListViewCommand(7, list);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<OrdersPoolView> it = views.iterator();
        while (it.hasNext()) {
            OrdersPoolView nextController = it.next();
            nextController.showPoolOrders(list);
        }
        viewCommands.afterApply(command);
    }

	@Override
    public final void showSelectedItems(Set set) {
        // The selection set is passed unchanged to FilterCommand and to each view. An empty set is
        // relayed like any other.
        FilterCommand command = new FilterCommand(5, set);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<OrdersPoolView> it = views.iterator();
        while (it.hasNext()) {
            OrdersPoolView nextController = it.next();
            nextController.showSelectedItems(set);
        }
        viewCommands.afterApply(command);
    }

	@Override
    public final void showHotOrders(List list) {
        // Map points for hot orders go through the same queue-then-relay order as the order lists.
        ListViewCommand command = new ListViewCommand(5, list);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<OrdersPoolView> it = views.iterator();
        while (it.hasNext()) {
            OrdersPoolView nextController = it.next();
            nextController.showHotOrders(list);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideFilterTariffsBadge() {
        // This tag must stay identical to the one in showFilterTariffsBadge. Otherwise a queued
        // show would no longer be replaced and could be replayed after the hide.
        SimpleViewCommand command = new SimpleViewCommand(27, "BtnFilterTariffsBadge", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<OrdersPoolView> it = views.iterator();
        while (it.hasNext()) {
            OrdersPoolView nextController = it.next();
            nextController.hideFilterTariffsBadge();
        }
        viewCommands.afterApply(command);
    }
}
