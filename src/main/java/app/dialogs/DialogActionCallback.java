/*
 * Runs one of three actions on a MessageDialogController, chosen by the integer given at
 * construction. Action 0 shows the keyboard for the controller's edit text, 1 starts a background
 * query with the entered text, and any other value dismisses the dialog. Fields are read at call
 * time, so the callback sees the controller's current state.
 */
package app.dialogs;

import android.text.Editable;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.lorrabex.coroutines.OrderFlowContinuation;
import app.utils.AppUtils;

public final class DialogActionCallback implements Function0<Unit> {
    public final int action;
    public final MessageDialogController host;

    public DialogActionCallback(MessageDialogController messageDialogController, int i) {
        this.action = i;
        this.host = messageDialogController;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        String obj;
        Editable text;
        switch (this.action) {
            case 0:
                EditText editText = this.host.editText;
                if (editText != null) {
                    AppUtils.showKeyboard(editText);
                }
                return Unit.INSTANCE;
            case 1:
                MessageDialogController messageDialogController = this.host;
                EditText editText2 = messageDialogController.editText;
                // The chain gives null when the field is missing or its text is null, and the
                // length check below also drops an empty string, so blank input starts nothing.
                if (editText2 == null || (text = editText2.getText()) == null || (obj = text.toString()) == null) {
                    obj = null;
                }
                if (obj != null && obj.length() > 0) {
                    // Only start a new job when the previous one is no longer active
                    kotlinx.coroutines.Job job = messageDialogController.querySubscription;
                    if (job == null || !job.isActive()) {
                        // The returned job is stored back on the controller, so a later call finds
                        // it active and starts no second query while this one runs.
                        messageDialogController.querySubscription = W7.F_2.h(messageDialogController.scope, null, null, new OrderFlowContinuation(messageDialogController, obj, 9), 3);
                    }
                }
                return Unit.INSTANCE;
            // Every action value other than 0 and 1 lands here.
            default:
                this.host.dismiss();
                return Unit.INSTANCE;
        }
    }
}
