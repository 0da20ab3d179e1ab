/*
 * Moxy view state for the orders screen that turns each presenter call into a view command and
 * forwards it to the attached views. Each method builds one command and passes it to
 * viewCommands.beforeApply, so its strategy can queue or replace it. If no view is attached the
 * method stops there; otherwise it calls the same method on each view in views and then calls
 * afterApply. Commands left in the queue are replayed to a view that attaches later, so the tag
 * and strategy chosen for each command decide what such a view receives.
 */
package app.mvp.view;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import app.common2.ErrorInfo;
import app.confirm.ObjectCommand;
import app.events.LongViewCommand;
import app.order3.Order;
import app.util4.OrderAction;
import app.view.commands.IntViewCommand;
import app.view.commands.ListViewCommand;

public final class ILSOrdersViewState extends MvpViewState implements ILSOrdersView {
    @Override public final void showConfirmProgress() {
        // showConfirmProgress and hideConfirmProgress use the same tag and
        // AddToEndSingleTagStrategy, so the later of the two replaces the earlier in the queue;
        // show followed by hide leaves only hide to replay.
        EnterViewDispatchCommand dispatchCommand = new EnterViewDispatchCommand(17, "ILSORdersView_confirm_progress", AddToEndSingleTagStrategy.class);
        // Queued before the view check, so with no view attached the command still waits in
        // viewCommands for the next view to attach.
        viewCommands.beforeApply(dispatchCommand);

        // Returning here skips afterApply, so the command stays exactly as beforeApply left it.
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.showConfirmProgress();
        }
        // afterApply runs only after every attached view has received the call, letting the
        // strategy drop or keep the command at that point.
        viewCommands.afterApply(dispatchCommand);
    }

    @Override public final void showConfirmationDialog() {
        EnterViewDispatchCommand dispatchCommand = new EnterViewDispatchCommand(11, "ILSOrdersView_confirmation_dialog", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(dispatchCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.showConfirmationDialog();
        }

        viewCommands.afterApply(dispatchCommand);
    }

    @Override public final void showOrderDetails(long orderId) {
        // The order id is handed to the command as well as to each view; hideOrderDetails builds
        // the same command class with 10 instead of 9.
        LongViewCommand longCommand = new LongViewCommand(orderId, 9);
        viewCommands.beforeApply(longCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.showOrderDetails(orderId);
        }
        viewCommands.afterApply(longCommand);
    }

    @Override public final void showOrderError(String errorText) {
        // showOrdersMessage builds the same command class with 9; the number is the only argument
        // that differs between the two message methods.
        ShowMessageCommand dispatchCommand = new ShowMessageCommand(errorText, 8);
        viewCommands.beforeApply(dispatchCommand);

        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.showOrderError(errorText);
        }
        viewCommands.afterApply(dispatchCommand);


    }

    @Override public final void showOpenShowProgress() {
        // Shares the tag "OrdersPoolHotView_open_show_progress" with hideOpenShowProgress, so only
        // the later of the pair stays queued for a view that attaches afterwards.
        EnterViewDispatchCommand dispatchCommand = new EnterViewDispatchCommand(13, "OrdersPoolHotView_open_show_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(dispatchCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.showOpenShowProgress();
        }

        viewCommands.afterApply(dispatchCommand);
    }

    @Override public final void showFraudBlockActiveDialog() {
        // Under OneExecutionStateStrategy the dialog stays queued while no view is attached and is
        // removed in afterApply once delivered, so a view attaching later does not show it again.
        EnterViewDispatchCommand dispatchCommand = new EnterViewDispatchCommand(16, "showFraudBlockActiveDialog", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(dispatchCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.showFraudBlockActiveDialog();
        }

        viewCommands.afterApply(dispatchCommand);
    }

    @Override public final void showOpenShiftDialog() {
        // SkipStrategy keeps nothing in the queue: if no view is attached the call is lost, and a
        // view attaching later never sees this dialog.
        EnterViewDispatchCommand dispatchCommand = new EnterViewDispatchCommand(18, "show_open_shift_dialog", SkipStrategy.class);
        viewCommands.beforeApply(dispatchCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.showOpenShiftDialog();
        }

        viewCommands.afterApply(dispatchCommand);
    }

    @Override public final void showCantTakeOrderAfterOpenShiftError() {
        // Same OneExecutionStateStrategy handling as the fraud block dialog: the error waits for a
        // view if needed and is dropped after one delivery.
        EnterViewDispatchCommand dispatchCommand = new EnterViewDispatchCommand(15, "showCantTakeOrderAfterOpenShiftError", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(dispatchCommand);

        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.showCantTakeOrderAfterOpenShiftError();
        }

        viewCommands.afterApply(dispatchCommand);
    }

    @Override public final void hideConfirmProgress() {
        // Same tag as showConfirmProgress, so this call replaces a queued show and a later show
        // replaces it in turn.
        EnterViewDispatchCommand dispatchCommand = new EnterViewDispatchCommand(10, "ILSORdersView_confirm_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(dispatchCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.hideConfirmProgress();
        }

        viewCommands.afterApply(dispatchCommand);
    }

    @Override public final void hideOpenShowProgress() {
        // Pairs with showOpenShowProgress through the shared tag; the later call is the one that
        // survives in the queue.
        EnterViewDispatchCommand dispatchCommand = new EnterViewDispatchCommand(14, "OrdersPoolHotView_open_show_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(dispatchCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.hideOpenShowProgress();
        }
        viewCommands.afterApply(dispatchCommand);
    }

    @Override public final void showOrdersMessage(String message) {
        ShowMessageCommand dispatchCommand = new ShowMessageCommand(message, 9);
        viewCommands.beforeApply(dispatchCommand);

        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.showOrdersMessage(message);
        }
        viewCommands.afterApply(dispatchCommand);
    }

    @Override public final void close() {
        // AddToEndSingleTagStrategy keeps close queued after delivery and replaces only an earlier
        // close. Any view that attaches later is sent close again during replay.
        EnterViewDispatchCommand dispatchCommand = new EnterViewDispatchCommand(9, "close", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(dispatchCommand);

        if (hasNotView()) {
            return;
        }

        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.close();
        }
        viewCommands.afterApply(dispatchCommand);
    }

    @Override public final void showOrderSummary(ErrorInfo error) {
        // The ErrorInfo is carried by an ObjectCommand with number 16.
        ObjectCommand objectCommand = new ObjectCommand(error, 16);
        viewCommands.beforeApply(objectCommand);

        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.showOrderSummary(error);
        }
        viewCommands.afterApply(objectCommand);
    }

    @Override public final void showSelectedPosition(int position) {
        // The position value is passed unchanged to the command and to every view; no range check
        // happens here.
        IntViewCommand intCommand = new IntViewCommand(position, 23);
        viewCommands.beforeApply(intCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.showSelectedPosition(position);
        }

        viewCommands.afterApply(intCommand);
    }

    @Override public final void showOrderList(List orderList) {
        // The queued command holds the same orderList reference that the views receive.
        ListViewCommand listCommand = new ListViewCommand(13, orderList);
        viewCommands.beforeApply(listCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.showOrderList(orderList);
        }

        viewCommands.afterApply(listCommand);
    }

    @Override public final void hideOpenShiftDialog() {
        // Like showOpenShiftDialog this uses SkipStrategy, so neither half of the pair is
        // replayed; a view attaching later gets no show and no hide of the open shift dialog.
        EnterViewDispatchCommand dispatchCommand = new EnterViewDispatchCommand(12, "hide_open_shift_dialog", SkipStrategy.class);
        viewCommands.beforeApply(dispatchCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.hideOpenShiftDialog();
        }

        viewCommands.afterApply(dispatchCommand);
    }

    @Override public final void hideOrderDetails(long orderId) {
        LongViewCommand longCommand = new LongViewCommand(orderId, 10);
        viewCommands.beforeApply(longCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.hideOrderDetails(orderId);
        }

        viewCommands.afterApply(longCommand);
    }

    @Override public final void showOrderItem(Order item, OrderAction action) {
        // The order and its action travel together in one command, so a replay hands a view both
        // values.
        OrderDetailsCommand itemCommand = new OrderDetailsCommand(item, action, 0);
        viewCommands.beforeApply(itemCommand);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            ILSOrdersView nextView = (ILSOrdersView) iterator.next();
            nextView.showOrderItem(item, action);
        }

        viewCommands.afterApply(itemCommand);
    }
}
