/*
 * Click handler shared by two dialog buttons, chosen by the action code given at construction.
 * Code 0 only closes the holder's dialog. Any other code first passes the holder's selected list
 * to its callback, then closes the dialog. Exceptions thrown while dismissing are swallowed, so
 * closing never makes the click throw.
 */
package app.dialogs;

import app.callbacks.LayerCoefficientsCallback;
import holders.DialogHolder;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final int action;
    public final DialogHolder dialogHolder;

    public DialogButtonClickListener(DialogHolder holder, int actionType) {
        this.action = actionType;
        this.dialogHolder = holder;
    }

    @Override
    public final void onClick(View controller) {
        Dialog dialog;
        switch (this.action) {
            case 0:
                DialogHolder holder = this.dialogHolder;
                // getClass() only forces a NullPointerException if the holder is null; its result
                // is unused.
                holder.getClass();
                try {
                    dialog = holder.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
                return;
            default:
                // The callback runs before dismissal, so it gets the selection while the dialog is
                // still showing. The casts throw ClassCastException if callback or selected hold
                // other types.
                DialogHolder dialogHolder = this.dialogHolder;
                ((LayerCoefficientsCallback)dialogHolder.callback).invoke(
                        (ArrayList)dialogHolder.selected
                );

                try {
                    dialog = this.dialogHolder.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
        }
    }

}
