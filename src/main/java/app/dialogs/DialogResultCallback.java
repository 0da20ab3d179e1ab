/*
 * Handles the result of an operation, given as a success flag and an optional error message, for
 * the screen held by a DialogWrapper. Each action first hides the progress dialog's container. On
 * failure it shows the given message, or the default error when the message is null. Actions 0 and
 * 1 behave the same way and close the screen only on success.
 */
package app.dialogs;

import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.common2.MessageResources;
import app.picker.MessageDialog;
import app.util4.Toaster;
import ru.seltetia.android.pult.ui.dialog.DialogWrapper;

public final class DialogResultCallback implements Function2<Boolean, String, Unit> {
    public final int action;
    public final MessageDialog progressDialog;
    public final DialogWrapper activity;

    public DialogResultCallback(MessageDialog messageDialog, DialogWrapper dialogWrapper, int i) {
        this.action = i;
        this.progressDialog = messageDialog;
        this.activity = dialogWrapper;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Unit invoke(Boolean obj, String obj2) {
        // Unboxing throws NullPointerException if the flag arrives null.
        boolean booleanValue = obj.booleanValue();
        String str = obj2;
        switch (this.action) {
            case 0:
                int i = DialogWrapper.DEFAULT_PREVIEW_COUNT;
                this.progressDialog.setContainerVisible(false);
                if (booleanValue) {
                    this.activity.finish();
                } else {
                    Handler handler = Toaster.mainHandler;
                    // A null message falls back to the default error resource and uses
                    // showErrorDetails instead of showError.
                    if (str != null) {
                        Toaster.showError(this.activity, str);
                    } else {
                        Toaster.showErrorDetails(this.activity, MessageResources.defaultErrorMessage);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                int i2 = DialogWrapper.DEFAULT_PREVIEW_COUNT;
                this.progressDialog.setContainerVisible(false);
                if (booleanValue) {
                    this.activity.finish();
                } else {
                    Handler handler2 = Toaster.mainHandler;
                    if (str != null) {
                        Toaster.showError(this.activity, str);
                    } else {
                        Toaster.showErrorDetails(this.activity, MessageResources.defaultErrorMessage);
                    }
                }
                return Unit.INSTANCE;
            default:
                int i3 = DialogWrapper.DEFAULT_PREVIEW_COUNT;
                this.progressDialog.setContainerVisible(false);
                // Unlike cases 0 and 1, the error is shown first and finish then runs whatever the
                // flag is.
                if (!booleanValue) {
                    Handler handler3 = Toaster.mainHandler;
                    if (str != null) {
                        Toaster.showError(this.activity, str);
                    } else {
                        Toaster.showErrorDetails(this.activity, MessageResources.defaultErrorMessage);
                    }
                }
                this.activity.finish();
                return Unit.INSTANCE;
        }
    }
}
