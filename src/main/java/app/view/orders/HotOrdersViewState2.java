/*
 * Passes HotOrdersView2 calls for the pre-orders screen to every attached view, and records each
 * one as a command in the Moxy queue for views that attach later. Every method queues through
 * beforeApply first, returns when no view is attached, calls the method on each view, and then
 * calls afterApply. FilterDialogCommand and MessageBoxCommand are shared with LorvoDexView and
 * pick their target from the kind passed. These calls therefore pass 0 so that the casts land on
 * HotOrdersView2.
 */
package app.view.orders;

import app.geo2.LatLngPoint;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

import app.chat.ui.MessagesCommand;
import app.closeorder.OrderViewCommand;
import app.model.DateSelection;
import app.orders2.MessageModel;
import app.order3.Order;

/**
 * Pre-orders state
 */
public final class HotOrdersViewState2 extends MvpViewState implements HotOrdersView2 {
	@Override
    public final void addOrders(List<Order> list) {
        ListViewCommand command = new ListViewCommand(9, list);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<HotOrdersView2> it = views.iterator();
        while (it.hasNext()) {
            HotOrdersView2 nextController = it.next();
            nextController.addOrders(list);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showShift(Order order) {
        // OrderViewCommand is also built by OrdersPoolViewState, with 10 there instead of the 11
        // passed here.
        OrderViewCommand command = new OrderViewCommand(order, 11);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<HotOrdersView2> it = views.iterator();
        while (it.hasNext()) {
            HotOrdersView2 nextController = it.next();
            nextController.showShift(order);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showProgress() {
        // showProgress and hideProgress share LayerHotOrdersView_progress under
        // AddToEndSingleTagStrategy, so the queue keeps only the last of the two. Example: after
        // show then hide, a view that attaches gets just the hide.
        ViewActionCommand command = new ViewActionCommand(3, "LayerHotOrdersView_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<HotOrdersView2> it = views.iterator();
        while (it.hasNext()) {
            HotOrdersView2 nextController = it.next();
            nextController.showProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideProgress() {
        ViewActionCommand command = new ViewActionCommand(1, "LayerHotOrdersView_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<HotOrdersView2> it = views.iterator();
        while (it.hasNext()) {
            HotOrdersView2 nextController = it.next();
            nextController.hideProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showPreOrdersDisabledError() {
        // MessageBoxCommand uses this same tag string for kind 0. Under the tag strategy,
        // showPreOrdersDisabledError and showMessageBox therefore replace each other in the queue,
        // and only the later of the two is replayed.
        ViewActionCommand command = new ViewActionCommand(2, "LayerHotOrdersView_pre_orders_disabled_error", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<HotOrdersView2> it = views.iterator();
        while (it.hasNext()) {
            HotOrdersView2 nextController = it.next();
            nextController.showPreOrdersDisabledError();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Kind 0 makes MessageBoxCommand call HotOrdersView2.showMessageBox. Any other kind would cast
     * to LorvoDexView instead.
     */
    @Override
    public final void showMessageBox(MessageModel model) {
        MessageBoxCommand command = new MessageBoxCommand(model, 0);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<HotOrdersView2> it = views.iterator();
        while (it.hasNext()) {
            HotOrdersView2 nextController = it.next();
            nextController.showMessageBox(model);
        }
        viewCommands.afterApply(command);
    }

	@Override
    public final void setOrdersLoaded(List<Order> list, boolean z) {
        // The list and z are passed to each view together. No tag or strategy is given here, so
        // MessagesCommand alone decides how the call is queued.
        MessagesCommand command = new MessagesCommand(1, list, z);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<HotOrdersView2> it = views.iterator();
        while (it.hasNext()) {
            HotOrdersView2 nextController = it.next();
            nextController.setOrdersLoaded(list, z);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showFilterDialog(DateSelection ds) {
        // Kind 0 makes FilterDialogCommand cast to HotOrdersView2. Because that command uses
        // SkipStrategy, it is never queued, so a view attached later does not reopen the dialog.
        FilterDialogCommand command = new FilterDialogCommand(ds, 0);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<HotOrdersView2> it = views.iterator();
        while (it.hasNext()) {
            HotOrdersView2 nextController = it.next();
            nextController.showFilterDialog(ds);
        }
        viewCommands.afterApply(command);
    }

	@Override
    public final void showHotOrders(List<LatLngPoint> list) {
        // This method takes map points rather than orders, but it goes through the same
        // ListViewCommand class as addOrders.
        ListViewCommand command = new ListViewCommand(8, list);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<HotOrdersView2> it = views.iterator();
        while (it.hasNext()) {
            HotOrdersView2 nextController = it.next();
            nextController.showHotOrders(list);
        }
        viewCommands.afterApply(command);
    }
}
