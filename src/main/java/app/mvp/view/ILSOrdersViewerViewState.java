/*
 * Moxy view state for ILSOrdersViewerView, in the same four steps as the other view states: build
 * a command, call beforeApply, return if no view is attached, otherwise call every attached view
 * and then afterApply. The strategies differ by call. Progress show and hide share a tag, so only
 * the last one survives. Close is kept for replay, one-off dialogs use OneExecutionStateStrategy,
 * and transient signals use SkipStrategy so they are never queued.
 */
package app.mvp.view;

import java.util.Calendar;

import app.closeorder.OrderViewCommand;
import app.events.DispatchCommand;
import app.order3.Order;
import app.taxi.settings.FlagCommand;
import app.view.commands.IntViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class ILSOrdersViewerViewState
        extends MvpViewState<ILSOrdersViewerView>
        implements ILSOrdersViewerView {

    @Override public final void showIlsProgress() {
        // The tag ILSOrdersViewerView_progress is also used by hideIlsProgress. Under
        // AddToEndSingleTagStrategy, a later hide removes this show from the queue.
        MultiActionCommand command = new MultiActionCommand(18, "ILSOrdersViewerView_progress", AddToEndSingleTagStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.showIlsProgress();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void setIlsFlag(int flag, boolean state) {
        // PaymentPriceCommand receives flag, then the number 3, then state. The number sits
        // between the two arguments, not at the end.
        PaymentPriceCommand command = new PaymentPriceCommand(flag, 3, state);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.setIlsFlag(flag, state);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showIlsError(int error) {
        // Kind 0 gives ErrorMessageCommand the tag show_try_again_in_sec_error and SkipStrategy,
        // so the error is not queued. When the command is applied, its switch calls showIlsError
        // on this interface.
        ErrorMessageCommand command = new ErrorMessageCommand(error, 0);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.showIlsError(error);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showCantTakeOrderError() {
        // OneExecutionStateStrategy keeps the command until it has been delivered once. With no
        // view attached, it waits, runs on the next attach, and is then removed by afterApply.
        MultiActionCommand command = new MultiActionCommand(15, "showCantTakeOrderAfterOpenShiftError", OneExecutionStateStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.showCantTakeOrderError();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void syncIlsPositiveAction() {
        // Under SkipStrategy, a view that attaches later never sees this call.
        MultiActionCommand command = new MultiActionCommand(19, "sync_ils_positive_action_btn", SkipStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.syncIlsPositiveAction();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void setIlsRange(int startDay, int startMonth, int endDay, int endMonth) {
        // The four range values go to the command in the order start day, start month, end day,
        // end month.
        ShowEditAccelerationPriceCommand command = new ShowEditAccelerationPriceCommand(startDay, startMonth, endDay, endMonth);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.setIlsRange(startDay, startMonth, endDay, endMonth);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void setIlsRatio(float ratio, int value) {
        ShowLongPickupConfirmationCommand command = new ShowLongPickupConfirmationCommand(ratio, value);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.setIlsRatio(ratio, value);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showIlsMessage(String msg) {
        ShowMessageCommand command = new ShowMessageCommand(msg, 16);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.showIlsMessage(msg);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void close() {
        // AddToEndSingleStrategy keeps close queued, so a view attaching later is closed on
        // replay. It also removes any earlier queued command of the same class, which includes the
        // other MultiActionCommand calls here.
        MultiActionCommand command = new MultiActionCommand(13, "close", AddToEndSingleStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.close();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void setIlsDate(Calendar date) {
        DispatchCommand command = new DispatchCommand(date);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.setIlsDate(date);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void setIlsToggles(boolean accepted, boolean discarded) {
        // FlagCommand gets the number 3 followed by accepted and discarded, in parameter order.
        FlagCommand command = new FlagCommand(3, accepted, discarded);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.setIlsToggles(accepted, discarded);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showIlsOrders(Order order) {
        // showIlsOrders, showIlsList and showIlsOrderDetails all build OrderViewCommand from the
        // same order argument. They differ only by the numbers 8, 7 and 6.
        OrderViewCommand command = new OrderViewCommand(order, 8);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.showIlsOrders(order);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showIlsOrderDetails(Order order) {
        OrderViewCommand command = new OrderViewCommand(order, 6);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.showIlsOrderDetails(order);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void hideIlsProgress() {
        MultiActionCommand command = new MultiActionCommand(14, "ILSOrdersViewerView_progress", AddToEndSingleTagStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.hideIlsProgress();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showOrderChangedAttention() {
        // Skipped like syncIlsPositiveAction, so the attention notice is lost when no view is
        // attached.
        MultiActionCommand command = new MultiActionCommand(17, "show_order_changed_attention", SkipStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.showOrderChangedAttention();

        }

        viewCommands.afterApply(command);
    }

    @Override public final void setIlsCount(int count) {
        IntViewCommand command = new IntViewCommand(count, 29);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.setIlsCount(count);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showIlsList(Order order) {
        OrderViewCommand command = new OrderViewCommand(order, 7);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.showIlsList(order);

        }

        viewCommands.afterApply(command);
    }

    @Override public final void showFraudDetectedDialog() {
        // Like showCantTakeOrderError, the fraud dialog is delivered once, even to a view that
        // attaches after the call, and then dropped.
        MultiActionCommand command = new MultiActionCommand(16, "showFraudDetectedDialog", OneExecutionStateStrategy.class);

        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;

        }

        for (ILSOrdersViewerView view : views) {
            view.showFraudDetectedDialog();

        }

        viewCommands.afterApply(command);
    }

}
