/*
 * Every method follows the same steps: build a command holding the arguments, hand it to
 * viewCommands.beforeApply so its strategy can record it for replay, and stop there if no view is
 * attached. Otherwise it calls the same method on each attached view and then calls afterApply.
 * The tag and strategy class given to each command decide what a newly attached view gets
 * replayed. Show/hide pairs are given one shared tag with AddToEndSingleTagStrategy, so under
 * Moxy's rule only the newest of a pair stays queued. refreshListOnce uses SkipStrategy and is not
 * kept.
 */
package app.lorvodex;

import app.orders2.MessageModel;

import app.chat.ui.FilterCommand;

import app.mvp.view.OrderDetailsCommand;

import app.view.orders.FilterDialogCommand;

import app.view.orders.MessageBoxCommand;

import app.view.orders.ListViewCommand;

import app.util4.OrderAction;

import app.callback.PoolOpenViewCommand;

import app.dispatch3.FunctionViewCommand;

import app.model.DateSelection;

import app.order3.Order;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class LorvoDexViewState extends MvpViewState implements LorvoDexView {
    /**
     * clearMessageBox, hideMessageBox and showMessageBox all use the tag
     * OrdersPoolPreView_message_box, so after showMessageBox then clearMessageBox a later view is
     * replayed only clearMessageBox.
     */
    @Override
    public final void clearMessageBox() {
        PoolOpenViewCommand poolOpenViewCommand = new PoolOpenViewCommand(7, "OrdersPoolPreView_message_box", AddToEndSingleTagStrategy.class);
        // beforeApply runs first even when nothing is attached, so the strategy can queue the
        // command before any view sees it.
        this.viewCommands.beforeApply(poolOpenViewCommand);
        // With no view attached the method returns after queuing; afterApply is skipped and the
        // call reaches views only on replay.
        if (hasNotView()) {
            return;
        }
        // Several views may be attached at once; each one receives the same call.
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).clearMessageBox();
        }
        // afterApply comes last, after every view has been called, so the strategy sees the
        // command as already applied.
        this.viewCommands.afterApply(poolOpenViewCommand);
    }

    @Override
    public final void hideList() {
        // hideList and showList share OrdersPoolPreView_list, so the newer of the two replaces the
        // older in the queue.
        PoolOpenViewCommand poolOpenViewCommand = new PoolOpenViewCommand(8, "OrdersPoolPreView_list", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOpenViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).hideList();
        }
        this.viewCommands.afterApply(poolOpenViewCommand);
    }

    @Override
    public final void hideMessageBox() {
        // It has the same message-box tag as clearMessageBox, so hiding drops a queued show or
        // clear.
        PoolOpenViewCommand poolOpenViewCommand = new PoolOpenViewCommand(6, "OrdersPoolPreView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOpenViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).hideMessageBox();
        }
        this.viewCommands.afterApply(poolOpenViewCommand);
    }

    @Override
    public final void hideProgress() {
        // hideProgress and showProgress share OrdersPoolPreView_progress; for example,
        // showProgress then hideProgress leaves only the hide for replay.
        PoolOpenViewCommand poolOpenViewCommand = new PoolOpenViewCommand(2, "OrdersPoolPreView_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOpenViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).hideProgress();
        }
        this.viewCommands.afterApply(poolOpenViewCommand);
    }

    @Override
    public final void hideRefreshButton() {
        // It is paired with showRefreshButton under OrdersPoolPreView_refresh_button, so a
        // reattached view ends up with whichever was called last.
        PoolOpenViewCommand poolOpenViewCommand = new PoolOpenViewCommand(10, "OrdersPoolPreView_refresh_button", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOpenViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).hideRefreshButton();
        }
        this.viewCommands.afterApply(poolOpenViewCommand);
    }

    @Override
    public final void openOrderDetails(Order order, OrderAction orderAction) {
        // The order and action are stored in OrderDetailsCommand so a replay can pass the same
        // pair to a later view.
        OrderDetailsCommand orderDetailsCommand = new OrderDetailsCommand(order, orderAction, 3);
        this.viewCommands.beforeApply(orderDetailsCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).openOrderDetails(order, orderAction);
        }
        this.viewCommands.afterApply(orderDetailsCommand);
    }

    @Override
    public final void refreshListOnce() {
        // Under SkipStrategy this call is lost when no view is attached, so a refresh requested
        // while detached never arrives.
        PoolOpenViewCommand poolOpenViewCommand = new PoolOpenViewCommand(5, "refresh_list_once", SkipStrategy.class);
        this.viewCommands.beforeApply(poolOpenViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).refreshListOnce();
        }
        this.viewCommands.afterApply(poolOpenViewCommand);
    }

    @Override
    public final void runOnView(Function1<Boolean, Unit> function1) {
        // The block is stored in the command, so a view attaching later can still have it run on
        // replay, subject to the command's strategy.
        FunctionViewCommand functionViewCommand = new FunctionViewCommand(1, function1);
        this.viewCommands.beforeApply(functionViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).runOnView(function1);
        }
        this.viewCommands.afterApply(functionViewCommand);
    }

    @Override
    public final void showDetails(MessageModel messageModel) {
        // The MessageModel is kept in the command for replay to later views.
        MessageBoxCommand messageBoxCommand = new MessageBoxCommand(messageModel, 1);
        this.viewCommands.beforeApply(messageBoxCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).showDetails(messageModel);
        }
        this.viewCommands.afterApply(messageBoxCommand);
    }

    @Override
    public final void showList() {
        // Under AddToEndSingleTagStrategy this replaces any queued hideList.
        PoolOpenViewCommand poolOpenViewCommand = new PoolOpenViewCommand(1, "OrdersPoolPreView_list", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOpenViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).showList();
        }
        this.viewCommands.afterApply(poolOpenViewCommand);
    }

    @Override
    public final void showMessageBox() {
        // It replaces a queued hideMessageBox or clearMessageBox, since all three use the
        // message-box tag.
        PoolOpenViewCommand poolOpenViewCommand = new PoolOpenViewCommand(3, "OrdersPoolPreView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOpenViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).showMessageBox();
        }
        this.viewCommands.afterApply(poolOpenViewCommand);
    }

    @Override
    public final void showPreOrders(List<Object> list) {
        // The list is handed to views as is; this method neither copies nor checks it, so a null
        // or empty list reaches every view unchanged.
        ListViewCommand listViewCommand = new ListViewCommand(18, list);
        this.viewCommands.beforeApply(listViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).showPreOrders(list);
        }
        this.viewCommands.afterApply(listViewCommand);
    }

    @Override
    public final void showProgress() {
        // showProgress replaces a queued hideProgress under the shared progress tag.
        PoolOpenViewCommand poolOpenViewCommand = new PoolOpenViewCommand(9, "OrdersPoolPreView_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOpenViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).showProgress();
        }
        this.viewCommands.afterApply(poolOpenViewCommand);
    }

    @Override
    public final void showRefreshButton() {
        // It replaces a queued hideRefreshButton; LorvoDexClickListener calls this before the
        // presenter refreshes.
        PoolOpenViewCommand poolOpenViewCommand = new PoolOpenViewCommand(4, "OrdersPoolPreView_refresh_button", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(poolOpenViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).showRefreshButton();
        }
        this.viewCommands.afterApply(poolOpenViewCommand);
    }

    @Override
    public final void showTypeAutoFilterButton() {
        // It uses AddToEndSingleStrategy rather than a tag-based one, with its own tag
        // show_typeauto_filter_button.
        PoolOpenViewCommand poolOpenViewCommand = new PoolOpenViewCommand(11, "show_typeauto_filter_button", AddToEndSingleStrategy.class);
        this.viewCommands.beforeApply(poolOpenViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).showTypeAutoFilterButton();
        }
        this.viewCommands.afterApply(poolOpenViewCommand);
    }

    @Override
    public final void setFilter(DateSelection dateSelection) {
        // The DateSelection goes to every view as given; LorvoDexClickListener supplies the
        // presenter's getDateSelection here.
        FilterDialogCommand filterDialogCommand = new FilterDialogCommand(dateSelection, 1);
        this.viewCommands.beforeApply(filterDialogCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).setFilter(dateSelection);
        }
        this.viewCommands.afterApply(filterDialogCommand);
    }

    @Override
    public final void setOrders(List<Order> list) {
        // setOrders receives Order items while showPreOrders receives untyped objects; both are
        // forwarded unchanged.
        ListViewCommand listViewCommand = new ListViewCommand(17, list);
        this.viewCommands.beforeApply(listViewCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).setOrders(list);
        }
        this.viewCommands.afterApply(listViewCommand);
    }

    @Override
    public final void setSelectedFilters(Set<Integer> set) {
        // Each view gets the same Set instance of selected filter integers; this method makes no
        // copy.
        FilterCommand filterCommand = new FilterCommand(9, set);
        this.viewCommands.beforeApply(filterCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).setSelectedFilters(set);
        }
        this.viewCommands.afterApply(filterCommand);
    }

    @Override
    public final void updateItems(int i, List<Integer> list) {
        // The name is fully qualified because this ListViewCommand from app.mvp.view clashes by
        // simple name with the imported app.view.orders.ListViewCommand.
        app.mvp.view.ListViewCommand indexedListCommand = new app.mvp.view.ListViewCommand(i, list, 4);
        this.viewCommands.beforeApply(indexedListCommand);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((LorvoDexView) it.next()).updateItems(i, list);
        }
        this.viewCommands.afterApply(indexedListCommand);
    }
}
