/*
 * Keeps a Moxy replay queue for QuanetroView and forwards each call. The show and hide pairs for
 * the order button, fullscreen progress, waiting progress and GPS error each share a tag, so under
 * AddToEndSingleTagStrategy only the latest state of each survives. The calculate-order
 * confirmation and showOrder use SkipStrategy and are lost when no view is attached. Every method
 * calls beforeApply before the attach check and afterApply only after forwarding, so a call made
 * while detached survives only in the queue.
 */
package app.mvp.view;

import java.util.Iterator;

import app.booking.Booking;
import app.model.TripSummary;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * View state for QuanetroView: each call is queued under a strategy, then forwarded to every
 * attached view.
 */
public final class QuanetroViewState extends MvpViewState<QuanetroView> implements QuanetroView {
    @Override
    public void showOrderButton() {
        // Shares "QuanetroView_order_button" with hideOrderButton, so a later hide drops this
        // show from the queue.
        IndexedViewCommand command = new IndexedViewCommand(4, "QuanetroView_order_button", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        // Stopping here skips afterApply, and the command stays in the queue as its strategy left
        // it.
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).showOrderButton();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setOrderButtonVisible(boolean visible) {
        // Both boolean setters build CloseOrderCommand and differ only in the first argument: 2
        // here, 1 in setFullscreenVisible. The flag travels with the command.
        CloseOrderCommand command = new CloseOrderCommand(2, visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).setOrderButtonVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setFullscreenVisible(boolean visible) {
        // The visibility flag goes both into the command and straight to each attached view.
        CloseOrderCommand command = new CloseOrderCommand(1, visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).setFullscreenVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showFullscreenProgress() {
        // Paired with hideFullscreenProgress through one tag, even though that method builds a
        // ViewActionCommand. The tag strategy compares tags, not command classes.
        IndexedViewCommand command = new IndexedViewCommand(5, "QuanetroView_fullscreen_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).showFullscreenProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setQuanetroData(double price, int currency, int currencySign, long startTime, long endTime) {
        // The arguments run price, two ints, start, end. SetQuanetroDataCommand takes them in that
        // order and names the ints tariffId and tariffType.
        SetQuanetroDataCommand command = new SetQuanetroDataCommand(price, currency, currencySign, startTime, endTime);
        // A newer setQuanetroData replaces this one in the queue, so a view attached later gets
        // only the latest meter values.
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).setQuanetroData(price, currency, currencySign, startTime, endTime);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showGpsDisabledError() {
        // Paired with hideGpsDisabledError through the gps_disabled_error tag. For example, show
        // and then hide while detached replays only the hide.
        IndexedViewCommand command = new IndexedViewCommand(6, "QuanetroView_gps_disabled_error", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).showGpsDisabledError();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorMessage(String message) {
        // The message string is stored in the command, so a later view receives this exact text.
        ShowMessageCommand command = new ShowMessageCommand(message, 23);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).showErrorMessage(message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void close() {
        // AddToEndSingleStrategy keeps close in the queue, so a close requested while no view is
        // attached reaches the view that attaches next.
        ViewActionCommand command = new ViewActionCommand(28, "close", AddToEndSingleStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).close();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideFullscreenProgress() {
        // A hide issued while detached replaces a queued showFullscreenProgress, so the attaching
        // view starts without the fullscreen spinner.
        ViewActionCommand command = new ViewActionCommand(29, "QuanetroView_fullscreen_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).hideFullscreenProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showWaitingProgress() {
        // Waiting progress has its own tag, separate from fullscreen progress, so the queue tracks
        // the two spinners independently.
        IndexedViewCommand command = new IndexedViewCommand(7, "QuanetroView_waiting_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).showWaitingProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showItemDetails(int position, TripSummary requirement) {
        // Both arguments go to DialogViewCommand, so the queued entry holds the position and
        // summary from this call.
        DialogViewCommand command = new DialogViewCommand(position, requirement);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).showItemDetails(position, requirement);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void writeTariff(Booking tariff, double value) {
        // WriteTariffCommand uses AddToEndSingleStrategy, so a second writeTariff replaces the
        // first in the queue and a late view sees only the latest tariff and value.
        WriteTariffCommand command = new WriteTariffCommand(tariff, value);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).writeTariff(tariff, value);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideOrderButton() {
        // A later showOrderButton likewise drops this hide, since both use the same tag.
        IndexedViewCommand command = new IndexedViewCommand(2, "QuanetroView_order_button", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).hideOrderButton();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideGpsDisabledError() {
        IndexedViewCommand command = new IndexedViewCommand(0, "QuanetroView_gps_disabled_error", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).hideGpsDisabledError();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideWaitingProgress() {
        // For example, showWaitingProgress and then hideWaitingProgress while detached leaves only
        // this hide queued.
        IndexedViewCommand command = new IndexedViewCommand(1, "QuanetroView_waiting_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).hideWaitingProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setDestination(TripSummary destination) {
        OrderTicketCommand command = new OrderTicketCommand(1, destination);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).setDestination(destination);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showCalculateOrderConfirmation() {
        // SkipStrategy means a confirmation requested while no view is attached is dropped rather
        // than shown later.
        IndexedViewCommand command = new IndexedViewCommand(3, "show_calculate_order_confirmation", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((QuanetroView) it.next()).showCalculateOrderConfirmation();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showOrder(final int orderOption) {
        // SkipStrategy, as the confirmation: with no view attached the order form is not opened
        // later.
        moxy.viewstate.ViewCommand<QuanetroView> command =
                new moxy.viewstate.ViewCommand<QuanetroView>("showOrder", SkipStrategy.class) {
                    @Override
                    public void apply(QuanetroView view) {
                        view.showOrder(orderOption);
                    }
                };
        viewCommands.beforeApply(command);
        // With no view attached the call has no effect, because SkipStrategy left the queue
        // unchanged.
        if (hasNotView()) {
            return;
        }
        for (QuanetroView view : views) {
            view.showOrder(orderOption);
        }
        viewCommands.afterApply(command);
    }
}
