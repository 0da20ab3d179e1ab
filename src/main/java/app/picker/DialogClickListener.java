/*
 * Handles clicks for the dialog's two buttons: kind 0 runs the dialog's onPositive callback, and
 * any other kind runs onNegative. When the dialog's autoDismiss flag is set, the dialog is
 * dismissed before the callback runs.
 */
package app.picker;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class DialogClickListener implements android.view.View.OnClickListener {

    public final int kind;

    public final MessageDialog dialog;

    public DialogClickListener(MessageDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                MessageDialog dialog = this.dialog;
                // The flag is read on each click, so a change made after construction still
                // applies, and dismissal is requested before the callback is invoked.
                boolean autoDismiss = dialog.autoDismiss;
                if (autoDismiss) {
                    dialog.dismiss();
                }
                Function0 action = dialog.onPositive;
                // A null callback is skipped, so the click then only dismisses, or does nothing if
                // autoDismiss is off.
                if (action != null) {
                    action.invoke();
                }
                return;
            }
            default: {
                MessageDialog dialog = this.dialog;
                boolean autoDismiss = dialog.autoDismiss;
                if (autoDismiss) {
                    dialog.dismiss();
                }
                Function0 action = dialog.onNegative;
                if (action != null) {
                    action.invoke();
                }
                return;
            }
        }
    }
}
