/*
 * Moxy view state for ShiftView: each method builds a command, records it in the queue under that
 * command's strategy, and then forwards the call to every attached view. Which calls a newly
 * attached view gets again depends on the strategy behind each command.
 */
package app.mvp.view;

import java.util.Iterator;
import java.util.List;

import app.common2.ErrorInfo;
import app.confirm.TransferCommand;
import app.view.commands.BooleanViewCommand;
import app.view.commands.IntViewCommand;
import app.view.commands.ListViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class ShiftViewState extends MvpViewState<ShiftView> implements ShiftView {

    @Override
    public final void setButtonsEnabled(boolean param) {
        // As in every method here, recording happens before the hasNotView check, so a call made
        // while no view is attached is still stored if its strategy keeps it and reaches the view
        // when one next attaches.
        BooleanViewCommand cmd = new BooleanViewCommand(21, param);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        // Attached views get the call directly rather than through the command's apply, which Moxy
        // uses when replaying the queue.
        while (it.hasNext())
            ((ShiftView) it.next()).setButtonsEnabled(param);
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void showSavedMessage() {
        // SkipStrategy stores nothing, so this notice and the load-zone error dialog appear only
        // on views attached at the moment of the call.
        EnterViewDispatchCommand cmd = new EnterViewDispatchCommand(7, "showSavedMessage", SkipStrategy.class);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((ShiftView) it.next()).showSavedMessage();
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void showStatus(int param) {
        IntViewCommand cmd = new IntViewCommand(param, 22);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((ShiftView) it.next()).showStatus(param);
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void showOrders(List param) {
        ListViewCommand cmd = new ListViewCommand(10, param);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((ShiftView) it.next()).showOrders(param);
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void close() {
        // close and showShiftOpenedError both use EnterViewDispatchCommand with
        // AddToEndSingleTagStrategy. Moxy replaces stored commands by tag under that
        // strategy, so each keeps its own stored entry.
        EnterViewDispatchCommand cmd = new EnterViewDispatchCommand(5, "close", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(cmd);
        // AddToEndSingleTagStrategy leaves the command in the queue, so a view that attaches
        // afterwards also receives close on replay.
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((ShiftView) it.next()).close();
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void setSubmitEnabled(boolean param) {
        BooleanViewCommand cmd = new BooleanViewCommand(20, param);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((ShiftView) it.next()).setSubmitEnabled(param);
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void showRegions(List param) {
        ListViewCommand cmd = new ListViewCommand(11, param);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((ShiftView) it.next()).showRegions(param);
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void showMessage(String param) {
        ShowMessageCommand cmd = new ShowMessageCommand(param, 7);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((ShiftView) it.next()).showMessage(param);
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void showShiftInfo(ErrorInfo param) {
        TransferCommand cmd = new TransferCommand(param, 15);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((ShiftView) it.next()).showShiftInfo(param);
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void showShiftOpenedError() {
        // Kinds 5 to 8 of EnterViewDispatchCommand are taken by close, showLoadZoneErrorDialog,
        // showSavedMessage and this method, each passing its own method name as the tag.
        EnterViewDispatchCommand cmd = new EnterViewDispatchCommand(8, "showShiftOpenedError", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((ShiftView) it.next()).showShiftOpenedError();
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void showLoadZoneErrorDialog() {
        EnterViewDispatchCommand cmd = new EnterViewDispatchCommand(6, "showLoadZoneErrorDialog", SkipStrategy.class);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((ShiftView) it.next()).showLoadZoneErrorDialog();
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void showZones(List param) {
        ListViewCommand cmd = new ListViewCommand(12, param);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((ShiftView) it.next()).showZones(param);
        viewCommands.afterApply(cmd);
    }

    @Override
    public final void setPriceDisplay(int param1, boolean param2) {
        // Kind 0 makes PaymentPriceCommand use tag showLowApRatingError with
        // AddToEndSingleStrategy and, on replay, call ShiftView.setPriceDisplay with the stored
        // value and flag.
        PaymentPriceCommand cmd = new PaymentPriceCommand(param1, 0, param2);
        viewCommands.beforeApply(cmd);
        if (hasNotView()) return;
        Iterator it = views.iterator();
        while (it.hasNext())
            ((ShiftView) it.next()).setPriceDisplay(param1, param2);
        viewCommands.afterApply(cmd);
    }
}
