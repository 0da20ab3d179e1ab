/*
 * Moxy view state that sits between the presenter and the OrdersPoolHotView instances, recording
 * every call as a view command and forwarding it to each attached view. Every method follows one
 * sequence: build a command carrying the arguments, a tag and a strategy, hand it to
 * viewCommands.beforeApply, return early if no view is attached, otherwise call the same method on
 * every attached view, and finally call viewCommands.afterApply. Several show and hide methods
 * share a tag under AddToEndSingleTagStrategy, so a view that attaches later is replayed only the
 * latest state for that tag.
 */
package app.dispatch3;

import app.events.LongViewCommand;
import app.mvp.view.ListViewCommand;
import app.mvp.view.OrderDetailsCommand;
import app.order3.Order;
import app.orders2.HotOrderData;
import app.pool.orders.TaggedViewCommand;
import app.util4.OrderAction;
import app.view.orders.HotOrdersCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class OrdersPoolHotViewState extends MvpViewState implements OrdersPoolHotView {

    @Override
    public final void showFullDetailingUnavailableMessage() {
        // Shares its tag with hideFullDetailingUnavailableMessage, so only the later of the two is
        // kept for replay.
        TaggedViewCommand command = new TaggedViewCommand(5, "OrdersPoolHotView_full_detailing_unavailable_msg", AddToEndSingleTagStrategy.class);
        // beforeApply comes before the view check, so the command is recorded under its strategy
        // even while no view is attached and can be replayed when one attaches.
        viewCommands.beforeApply(command);
        // The early return skips afterApply, so a command that afterApply would remove, such as a
        // one-shot one, stays queued until a view receives it.
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            // The cast is needed because views holds plain MvpView references.
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.showFullDetailingUnavailableMessage();
        }
        // afterApply runs only after every attached view has received the call, letting the
        // strategy drop commands that must not survive execution.
        viewCommands.afterApply(command);
    }

    @Override
    public final void requireShowMap() {
        // With SkipStrategy the request is not queued, so if no view is attached at this moment
        // the map request is lost rather than delayed.
        TaggedViewCommand command = new TaggedViewCommand(12, "require_show_map", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.requireShowMap();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideTypeAutoFilterButton() {
        TaggedViewCommand command = new TaggedViewCommand(10, "hide_typeauto_filter_button", AddToEndSingleStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.hideTypeAutoFilterButton();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOpenShiftDialog() {
        // Also SkipStrategy: the open-shift dialog appears only on views attached now and is not
        // shown again after a reattach.
        TaggedViewCommand command = new TaggedViewCommand(18, "show_open_shift_dialog", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.showOpenShiftDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideFullDetailingUnavailableMessage() {
        // Because the tag matches showFullDetailingUnavailableMessage, calling hide after show
        // leaves only the hide command in the queue, and vice versa.
        TaggedViewCommand command = new TaggedViewCommand(15, "OrdersPoolHotView_full_detailing_unavailable_msg", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.hideFullDetailingUnavailableMessage();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideRefreshButton() {
        // Shares the refresh_button tag with enableRefreshButton, so a view attached later replays
        // only whichever of the two was called last.
        TaggedViewCommand command = new TaggedViewCommand(9, "OrdersPoolHotView_refresh_button", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.hideRefreshButton();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showProgress() {
        // Paired with hideProgress through the progress tag. For example, showProgress then
        // hideProgress leaves a single hide command, so a newly attached view does not show a
        // stale spinner.
        TaggedViewCommand command = new TaggedViewCommand(17, "OrdersPoolHotView_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.showProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideProgress() {
        TaggedViewCommand command = new TaggedViewCommand(7, "OrdersPoolHotView_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.hideProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void close() {
        // OneExecutionStateStrategy keeps close queued until a view has received it once, so a
        // close issued while detached still reaches the next attached view, and only that one.
        TaggedViewCommand command = new TaggedViewCommand(4, "close", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.close();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showMessageBox() {
        TaggedViewCommand command = new TaggedViewCommand(8, "OrdersPoolHotView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.showMessageBox();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderId(long orderId) {
        // The order id is captured in the command so that a replay passes the same value the
        // presenter supplied.
        LongViewCommand command = new LongViewCommand(orderId, 16);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.showOrderId(orderId);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void enableRefreshButton() {
        // Enabling the refresh button replaces any queued hideRefreshButton through the shared
        // tag.
        TaggedViewCommand command = new TaggedViewCommand(19, "OrdersPoolHotView_refresh_button", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.enableRefreshButton();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideMessageBox() {
        // The message_box tag is shared by showMessageBox, hideMessageBox and showMessageBoxText,
        // so only the last of the three is kept for replay.
        TaggedViewCommand command = new TaggedViewCommand(13, "OrdersPoolHotView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.hideMessageBox();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void setItems(List items) {
        // The items argument is stored in the command and the same reference is also given to each
        // attached view.
        app.view.orders.ListDataViewCommand command = new app.view.orders.ListDataViewCommand(15, items);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.setItems(items);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void refreshListOnce() {
        // SkipStrategy means a one-off list refresh is never replayed, so a view attaching later
        // does not refresh again.
        TaggedViewCommand command = new TaggedViewCommand(11, "refresh_list_once", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.refreshListOnce();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showList() {
        // Shares the list tag with hideList, so list visibility on replay reflects only the latest
        // call.
        TaggedViewCommand command = new TaggedViewCommand(6, "OrdersPoolHotView_list", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.showList();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideList() {
        TaggedViewCommand command = new TaggedViewCommand(16, "OrdersPoolHotView_list", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.hideList();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showMessageBoxText() {
        // Setting the message box text takes the same tag slot as show and hide, so it replaces
        // whichever of those was queued.
        TaggedViewCommand command = new TaggedViewCommand(14, "OrdersPoolHotView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.showMessageBoxText();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showData(HotOrderData data) {
        // The order data is kept in the command so the screen can be rebuilt from it when a view
        // reattaches.
        HotOrdersCommand command = new HotOrdersCommand(data, 1);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.showData(data);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void updateItems(int position, List items) {
        // Both the position and the list are captured together, so a replay repeats the same
        // partial update.
        ListViewCommand command = new ListViewCommand(position, items, 3);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.updateItems(position, items);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderDetails(Order order, OrderAction action) {
        // The order and the action are stored together and passed to each view as one call.
        OrderDetailsCommand command = new OrderDetailsCommand(order, action, 1);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.showOrderDetails(order, action);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void setSelectedItems(Set items) {
        // The selected set is captured in the command alongside the integer argument and forwarded
        // as-is.
        app.chat.ui.FilterCommand command = new app.chat.ui.FilterCommand(6, items);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            view.setSelectedItems(items);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void performAction(Function1 action) {
        // Type 0 makes FunctionViewCommand.apply cast to OrdersPoolHotView. Its SkipStrategy means
        // the callback runs only on views attached now and is dropped when none is.
        FunctionViewCommand command = new FunctionViewCommand(0, action);
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            OrdersPoolHotView view = (OrdersPoolHotView)iterator.next();
            // The callback is handed to each attached view in turn, so with two views attached it
            // is passed twice.
            view.performAction(action);
        }
        viewCommands.afterApply(command);
    }
}
