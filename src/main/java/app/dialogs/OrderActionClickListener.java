/*
 * A click handler that moves an EditOrderDialog into the state matching its action code: 0 edit
 * payment, 1 cancel, 2 refuse, and any other value edit route. The state change goes to the dialog
 * passed to the constructor.
 */
package app.dialogs;

import android.view.View;

public final class OrderActionClickListener implements View.OnClickListener {
    public final int action;
    public final EditOrderDialog callback;

    public OrderActionClickListener(EditOrderDialog editOrderDialog, int i) {
        this.action = i;
        this.callback = editOrderDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v10) {
        EditOrderDialog editOrderDialog = this.callback;
        switch (this.action) {
            case 0:
                editOrderDialog.setActionState(Client.EDIT_PAYMENT);
                return;
            case 1:
                editOrderDialog.setActionState(Client.CANCEL);
                return;
            case 2:
                editOrderDialog.setActionState(Client.REFUSE);
                return;
            default:
                editOrderDialog.setActionState(Client.EDIT_ROUTE);
                return;
        }
    }
}
