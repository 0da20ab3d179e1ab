/*
 * Records each OrderDetailsView call as a Moxy view command and forwards it to every attached
 * view, so that a view attaching later can be brought up to date by replaying the queued commands.
 * Most methods follow the same order: build the command, pass it to viewCommands.beforeApply,
 * return early when no view is attached, call the method on each attached view, then pass the
 * command to viewCommands.afterApply. The replay queue viewCommands and the list views come from
 * MvpViewState and are shared by every method here. Whether a command stays queued depends on its
 * strategy: SkipStrategy commands are not kept, and AddToEndSingleTagStrategy keeps only the
 * latest command per tag.
 */
package app.orderdetails;

import orderdetails.TimerButtonState;
import app.chat.ui.SimpleCommand;

import java.util.List;

import app.closeorder.OrderViewCommand;
import app.confirm.IntPairCommand;
import app.events.DispatchCommand;
import app.events.LongViewCommand;
import app.geo2.LatLngPoint;
import app.maps.util.OrderStatus;
import app.maps.util.PaymentType;
import app.order3.Order;
import app.view.commands.BooleanViewCommand;
import app.view.commands.IntViewCommand;
import app.view.commands.ModelViewCommand;
import app.view.commands.StringViewCommand;
import waitingview.WaitingViewState;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Implements the view interface itself, so the presenter can call it as if it were the view. The
 * casts in each loop are needed because views is iterated as Object.
 */
public final class OrderDetailsViewState extends MvpViewState<OrderDetailsView> implements OrderDetailsView {
    @Override
    public final void showOrderAmount(long total) {
        // The strategy that decides whether this amount is replayed comes from LongViewCommand;
        // this method only passes the value and the number 6.
        LongViewCommand command = new LongViewCommand(total,6);
        // Queued before the view check, so when no view is attached the value still waits in the
        // queue for the next view to attach.
        viewCommands.beforeApply(command);
        // Returning here skips afterApply as well, so with no view the strategy only sees the
        // beforeApply step.
        if (hasNotView()) return;
        // Each attached view gets the call directly; the queued command is used only for replay.
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showOrderAmount(total);
        }
        // Runs only after every attached view has been updated, so the strategy can adjust the
        // queue once the call was delivered.
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderDiscount(long total) {
        LongViewCommand command = new LongViewCommand(total,7);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showOrderDiscount(total);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showPriteNiaEditProgress() {
        // With an explicit tag and AddToEndSingleTagStrategy, a newer command with this tag
        // replaces this one in the replay queue instead of stacking up behind it.
        StateCommand command = new StateCommand(0,"DetailsOrderView_paid_waiting_edit_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showPriteNiaEditProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showStopWaitingConfirmation() {
        // SkipStrategy keeps the confirmation out of the replay queue, so a view that attaches
        // after this call never shows it, and with no view attached the confirmation is lost.
        StateCommand command = new StateCommand(6,"show_stop_waiting_4_confirmation", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showStopWaitingConfirmation();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showWaitingEdited() {
        // Not recorded: only the views attached now are told.
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showWaitingEdited();
        }
    }

    @Override
    public final void setEditable(boolean editable) {
        BooleanViewCommand command = new BooleanViewCommand(12,editable);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).setEditable(editable);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showGruzOrderTimer() {
        // Because of the tag strategy, showing the timer several times leaves only one timer
        // command for replay.
        SimpleCommand command = new SimpleCommand(27,"DetailsOrderView_gruz_order_timer",AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showGruzOrderTimer();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderTime(long total) {
        LongViewCommand command = new LongViewCommand(total,4);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showOrderTime(total);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderStatus(Order order) {
        // showOrderDetails and showOrderStatusInfo also build an OrderViewCommand; the three calls
        // differ here only in the second argument (4, 3 and 5).
        OrderViewCommand command = new OrderViewCommand(order,4);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showOrderStatus(order);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void setProgress(int position, int total) {
        // Both numbers travel in one command, so a replay restores position and total together.
        IntPairCommand command = new IntPairCommand(position, total, 1);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).setProgress(position, total);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showPaymentOptions(OrderStatus status, long total, PaymentType type) {
        // All three payment arguments go into one PaymentOptionsCommand, so a replay delivers
        // status, total and type as a set rather than mixing values from different calls.
        PaymentOptionsCommand command = new PaymentOptionsCommand(status, total, type);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showPaymentOptions(status, total, type);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showPaidEditProgress() {
        // Same tag as showPriteNiaEditProgress. Calling either one discards the other from the
        // replay queue.
        StateCommand command = new StateCommand(4,"DetailsOrderView_paid_waiting_edit_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showPaidEditProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void setPaymentEnabled(boolean enabled) {
        BooleanViewCommand command = new BooleanViewCommand(14,enabled);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).setPaymentEnabled(enabled);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showChoiceWhoCall() {
        // Like the stop-waiting confirmation, this uses SkipStrategy, so the choice is offered
        // only to views attached at the time of the call.
        StateCommand command = new StateCommand(2,"show_choice_who_call",SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showChoiceWhoCall();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderDetails(Order order) {
        OrderViewCommand command = new OrderViewCommand(order,3);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showOrderDetails(order);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderWithFlags(Order order, boolean crew, boolean driver) {
        // The order and both flags are queued together in OrderFlagsCommand, and that class
        // decides how they are replayed.
        OrderFlagsCommand command = new OrderFlagsCommand(order, crew, driver);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showOrderWithFlags(order, crew, driver);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showLoadingOrderProgress() {
        // Shares its tag with showLoadingOrderMessage, so whichever of the two was called last is
        // the one left for replay.
        StateCommand command = new StateCommand(3,"DetailsOrderView_loading_order_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showLoadingOrderProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void setExecutingProgress() {
        // setExecutingProgress and showExecutingProgress pass the same tag, so a later call of
        // either one displaces the earlier one in the replay queue.
        StateCommand command = new StateCommand(5,"DetailsOrderView_set_executing_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).setExecutingProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showExecutingProgress() {
        // The only difference from the command in setExecutingProgress is the first argument, 1
        // instead of 5.
        StateCommand command = new StateCommand(1,"DetailsOrderView_set_executing_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showExecutingProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showImage(WaitingViewState request) {
        // DispatchCommand takes only the WaitingViewState; how it is replayed is set inside that
        // class.
        DispatchCommand command = new DispatchCommand(request);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showImage(request);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showLoadingOrderMessage() {
        SimpleCommand command = new SimpleCommand(28,"DetailsOrderView_loading_order_progress",AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showLoadingOrderMessage();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderItems(long id, List document) {
        // The id and the list travel together in one command for replay.
        ItemDetailsCommand command = new ItemDetailsCommand(id, document);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showOrderItems(id, document);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showTitle(String request) {
        // showTitle and showMessage both use StringViewCommand, and the commands are told apart
        // only by the number 21 or 22.
        StringViewCommand command = new StringViewCommand(request,21);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showTitle(request);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderState(LatLngPoint model) {
        ModelViewCommand command = new ModelViewCommand(model,3);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showOrderState(model);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void setButtonsEnabled(boolean enabled) {
        // setEditable, setButtonsEnabled and setPaymentEnabled all use BooleanViewCommand, and
        // they differ only in the numbers 12, 13 and 14.
        BooleanViewCommand command = new BooleanViewCommand(13,enabled);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).setButtonsEnabled(enabled);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showPriteNiaEditDialog() {
        // The dialog has its own tag, separate from the paid-edit progress tag, so queuing the
        // dialog does not remove a queued progress command.
        SimpleCommand command = new SimpleCommand(29,"DetailsOrderView_paid_waiting_edit_dialog",AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showPriteNiaEditDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderStatusInfo(Order order) {
        OrderViewCommand command = new OrderViewCommand(order,5);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showOrderStatusInfo(order);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showCount(int value) {
        IntViewCommand command = new IntViewCommand(value,10);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showCount(value);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showInterval(TimerButtonState units, long interval, long metadata) {
        // The units, interval and metadata are queued as one IntervalCommand, so a replay restores
        // them together.
        IntervalCommand command = new IntervalCommand(units, interval, metadata);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showInterval(units, interval, metadata);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showMessage(String message) {
        StringViewCommand command = new StringViewCommand(message,22);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showMessage(message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderDeadline(long interval) {
        LongViewCommand command = new LongViewCommand(interval,5);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showOrderDeadline(interval);
        }
        viewCommands.afterApply(command);
    }

    /** A one-off copy: not replayed to views that attach later. */
    @Override
    public final void copyOrderId(final long orderId) {
        // Built as an anonymous ViewCommand whose apply is what a replay would call, while
        // attached views are called directly below. orderId is final so the inner class can
        // capture it.
        ViewCommand<OrderDetailsView> command = new ViewCommand<OrderDetailsView>("copyOrderId", SkipStrategy.class) {
            @Override public void apply(OrderDetailsView view) {
                view.copyOrderId(orderId);
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).copyOrderId(orderId);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void setLinkButtonEnabled(final boolean enabled) {
        // Tagged with the method name under AddToEndSingleTagStrategy, so only the latest enabled
        // value is queued. A view that attaches later starts with whatever value was set last, for
        // example off while the link request is still running.
        ViewCommand<OrderDetailsView> command = new ViewCommand<OrderDetailsView>("setLinkButtonEnabled", AddToEndSingleTagStrategy.class) {
            @Override public void apply(OrderDetailsView view) {
                view.setLinkButtonEnabled(enabled);
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).setLinkButtonEnabled(enabled);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void openLink(final String url) {
        // With SkipStrategy, the link opens only on views attached at the time; if none is
        // attached, the call has no effect at all.
        ViewCommand<OrderDetailsView> command = new ViewCommand<OrderDetailsView>("openLink", SkipStrategy.class) {
            @Override public void apply(OrderDetailsView view) {
                view.openLink(url);
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).openLink(url);
        }
        viewCommands.afterApply(command);
    }

    /** A one-off navigation: not replayed to views that attach later. */
    @Override
    public final void openOrderMap(final Order order) {
        ViewCommand<OrderDetailsView> command = new ViewCommand<OrderDetailsView>("openOrderMap", SkipStrategy.class) {
            @Override public void apply(OrderDetailsView view) {
                view.openOrderMap(order);
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).openOrderMap(order);
        }
        viewCommands.afterApply(command);
    }

    /** A one-off dialog: not replayed to views that attach later. */
    @Override
    public final void showOrderRules(final Order order) {
        ViewCommand<OrderDetailsView> command = new ViewCommand<OrderDetailsView>("showOrderRules", SkipStrategy.class) {
            @Override public void apply(OrderDetailsView view) {
                view.showOrderRules(order);
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showOrderRules(order);
        }
        viewCommands.afterApply(command);
    }

    /** A one-off dialog: not replayed to views that attach later. */
    @Override
    public final void showOrderAddresses(final long orderId, final int anchor) {
        // Both orderId and anchor are captured, so a direct call and the command's apply pass the
        // same pair to the view.
        ViewCommand<OrderDetailsView> command = new ViewCommand<OrderDetailsView>("showOrderAddresses", SkipStrategy.class) {
            @Override public void apply(OrderDetailsView view) {
                view.showOrderAddresses(orderId, anchor);
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showOrderAddresses(orderId, anchor);
        }
        viewCommands.afterApply(command);
    }

    /** A one-off dialog: not replayed to views that attach later. */
    @Override
    public final void showOrderHistory(final long orderId) {
        ViewCommand<OrderDetailsView> command = new ViewCommand<OrderDetailsView>("showOrderHistory", SkipStrategy.class) {
            @Override public void apply(OrderDetailsView view) {
                view.showOrderHistory(orderId);
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showOrderHistory(orderId);
        }
        viewCommands.afterApply(command);
    }

    /** A one-off dialog: not replayed to views that attach later. */
    @Override
    public final void showChildOrderWarning() {
        ViewCommand<OrderDetailsView> command = new ViewCommand<OrderDetailsView>("showChildOrderWarning", SkipStrategy.class) {
            @Override public void apply(OrderDetailsView view) {
                view.showChildOrderWarning();
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showChildOrderWarning();
        }
        viewCommands.afterApply(command);
    }

    /** A one-off dialog: not replayed to views that attach later. */
    @Override
    public final void showDetentionClaim(final long orderId) {
        // Follows the same one-off pattern as the other dialogs, so with no attached view the
        // question is dropped rather than deferred.
        ViewCommand<OrderDetailsView> command = new ViewCommand<OrderDetailsView>("showDetentionClaim", SkipStrategy.class) {
            @Override public void apply(OrderDetailsView view) {
                view.showDetentionClaim(orderId);
            }
        };
        // beforeApply is still called for SkipStrategy commands, keeping the same call order as
        // the commands that are recorded.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for ( Object view1 : views) {
            ((OrderDetailsView) view1).showDetentionClaim(orderId);
        }
        viewCommands.afterApply(command);
    }
}
