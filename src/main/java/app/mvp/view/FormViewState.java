/*
 * Records FormView calls for Moxy and forwards them to views. Each method wraps its arguments in a
 * command and lets the command queue apply that command's strategy. It then calls the same method
 * on every attached view, and only after that tells the queue the command was applied. With no
 * view attached, the method returns before afterApply, so the command stays queued under its
 * strategy and is replayed when a view attaches.
 */
package app.mvp.view;

import java.util.Iterator;
import java.util.List;

import app.events.DispatchCommand;
import app.events.LongViewCommand;
import app.message.ItemDialogData;
import app.message.ItemModel;
import app.view.commands.ListViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public final class FormViewState extends MvpViewState<FormView> implements FormView {
    @Override
    public final void clearMessageField() {
        // AddToEndSingleStrategy drops an earlier queued command of the same class and appends
        // this one, so only the latest clear is replayed.
        ViewActionCommand command = new ViewActionCommand(13, "clear_message_field", AddToEndSingleStrategy.class);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        // Moxy can attach more than one view to one view state, so each of them receives the call.
        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            FormView formView = (FormView) it.next();
            formView.clearMessageField();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setItemDetails(long paramLong, ItemModel paramList) {
        // The id and the model go into one command, so a replay restores the details for the same
        // item they were set for.
        ItemDetailsCommand command = new ItemDetailsCommand(paramLong, paramList);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            FormView formView = (FormView) it.next();
            formView.setItemDetails(paramLong, paramList);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void removeItem(long paramLong) {
        LongViewCommand command = new LongViewCommand(paramLong, 14);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            FormView formView = (FormView) it.next();
            formView.removeItem(paramLong);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void setItems(List paramList) {
        ListViewCommand command = new ListViewCommand(27, paramList);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            FormView formView = (FormView) it.next();
            formView.setItems(paramList);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public final void showItemDialog(ItemDialogData paramItemDialogData) {
        DispatchCommand command = new DispatchCommand(paramItemDialogData);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator it = this.views.iterator(); it.hasNext(); ) {
            FormView formView = (FormView) it.next();
            formView.showItemDialog(paramItemDialogData);
        }
        this.viewCommands.afterApply(command);
    }
}
