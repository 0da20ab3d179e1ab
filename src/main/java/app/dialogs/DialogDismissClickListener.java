/*
 * A click handler that closes one of three message dialogs held by a DialogWrapper, chosen by the
 * action code: 0 closes the client-in-car dialog, 1 the arrived dialog, and any other value the
 * offer-to-close-order dialog. The field is read at click time, so the handler acts on whatever
 * dialog the wrapper holds then, and a null field makes the click do nothing.
 */
package app.dialogs;

import android.view.View;

import app.picker.MessageDialog;
import ru.seltetia.android.pult.ui.dialog.DialogWrapper;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final int action;
    public final DialogWrapper wrapper;

    public DialogDismissClickListener(DialogWrapper dialogWrapper, int i) {
        this.action = i;
        this.wrapper = dialogWrapper;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MessageDialog messageDialog = this.wrapper.setClientInCarDialog;
                if (messageDialog != null) {
                    messageDialog.dismiss();
                    return;
                }
                return;
            case 1:
                MessageDialog messageDialog2 = this.wrapper.setArrivedDialog;
                if (messageDialog2 != null) {
                    messageDialog2.dismiss();
                    return;
                }
                return;
            default:
                MessageDialog messageDialog3 = this.wrapper.offerCloseOrderDialog;
                if (messageDialog3 != null) {
                    messageDialog3.dismiss();
                    return;
                }
                return;
        }
    }
}
