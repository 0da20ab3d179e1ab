/*
 * Records PayStatusView calls for Moxy and forwards them to views. Every method builds a command
 * and passes it to the queue's beforeApply, so its strategy can add it or drop older ones. It then
 * calls the same method on each attached view and calls afterApply. The early return when no view
 * is attached skips both the view calls and afterApply, so the queue alone carries the state to
 * the next view that attaches. Show and hide calls for one screen part share a tag, which lets
 * AddToEndSingleTagStrategy keep only the latest of them.
 */
package app.mvp.view;

import java.util.List;

import app.common2.ErrorInfo;
import app.confirm.ObjectCommand;
import app.events.LongViewCommand;
import app.view.commands.BooleanViewCommand;
import app.view.commands.ListViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class OrdersViewState extends MvpViewState<PayStatusView> implements PayStatusView {
    @Override
    public final void setQrCodeVisible(boolean show) {
        BooleanViewCommand command = new BooleanViewCommand(22, show);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView view : this.views) {
            view.setQrCodeVisible(show);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showLoadError() {
        // OneExecutionStateStrategy queues the command in beforeApply and removes it in
        // afterApply, so the call reaches the attached views once. If no view is attached, the
        // command stays queued and runs when one attaches.
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(29,
                "showSetConditionallyFreeConfirmation", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView view : this.views) {
            view.showLoadError();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideLoadError() {
        // AddToEndSingleTagStrategy replaces only the queued command with the same tag. Other
        // queued EnterViewDispatchCommands are kept.
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(28,
                "notify_dataset_changed", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView view : this.views) {
            view.hideLoadError();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderTimeout(long time) {
        LongViewCommand command = new LongViewCommand(time, 11);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView view : this.views) {
            view.showOrderTimeout(time);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showMessage(String text) {
        ShowMessageCommand command = new ShowMessageCommand(text, 11);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView view : this.views) {
            view.showMessage(text);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideQrCode() {
        // Shares the message-box tag with showQrPayStatus and hideQrPayStatus. For example, after
        // showQrPayStatus followed by hideQrCode, only the hideQrCode command stays queued for a
        // reattached view.
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(26,
                "OrdersView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView view : this.views) {
            view.hideQrCode();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showOrderDetails(ErrorInfo errorInfo) {
        ObjectCommand command = new ObjectCommand(errorInfo, 18);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView payStatusView : this.views) {
            payStatusView.showOrderDetails(errorInfo);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showFullscreenProgress() {
        // Shares the progress tag with hideFullscreenProgress. A show followed by a hide leaves
        // only the hide queued, so a view attaching afterwards gets only hideFullscreenProgress.
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(27,
                "OrdersView_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView view : this.views) {
            view.showFullscreenProgress();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideFullscreenProgress() {
        // Index 3 makes SimpleViewCommand.apply call hideFullscreenProgress, matching the method
        // forwarded below. Index and method must stay in step, or a replay calls a different
        // method from the one forwarded here.
        SimpleViewCommand command = new SimpleViewCommand(3,
                "OrdersView_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView payStatusView : this.views) {
            payStatusView.hideFullscreenProgress();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showQrPayStatus() {
        // Index 0 maps to showQrPayStatus in SimpleViewCommand. The tag puts this command in the
        // same slot as hideQrCode and hideQrPayStatus.
        SimpleViewCommand command = new SimpleViewCommand(0,
                "OrdersView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView payStatusView : this.views) {
            payStatusView.showQrPayStatus();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showRecords(List recordList) {
        ListViewCommand command = new ListViewCommand(14, recordList);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView view : this.views) {
            view.showRecords(recordList);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setOrderTimer(long time) {
        LongViewCommand command = new LongViewCommand(time, 12);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView view : this.views) {
            view.setOrderTimer(time);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void clearOrderList() {
        // Shares the list tag with hideOrderList, so only the later of clearing and hiding the
        // list is replayed.
        EnterViewDispatchCommand command = new EnterViewDispatchCommand(25,
                "OrdersView_list", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView view : this.views) {
            view.clearOrderList();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideOrderList() {
        // Index 2 maps to hideOrderList in SimpleViewCommand.apply.
        SimpleViewCommand command = new SimpleViewCommand(2,
                "OrdersView_list", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView payStatusView : this.views) {
            payStatusView.hideOrderList();
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setLoadingVisible(boolean show) {
        BooleanViewCommand command = new BooleanViewCommand(23, show);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView view : this.views) {
            view.setLoadingVisible(show);
        }

        this.viewCommands.afterApply(command);
    }

    @Override
    public final void hideQrPayStatus() {
        // Index 1 maps to hideQrPayStatus. Through the shared tag it replaces a queued
        // showQrPayStatus, so a reattached view receives only the hide.
        SimpleViewCommand command = new SimpleViewCommand(1,
                "OrdersView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PayStatusView payStatusView : this.views) {
            payStatusView.hideQrPayStatus();
        }

        this.viewCommands.afterApply(command);
    }
}
