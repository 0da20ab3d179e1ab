/*
 * Text watcher for one of two OrderEditDialog fields, picked by mode. After each edit, mode 0
 * clears the error on the name layout and any other mode clears it on the note layout. A
 * validation message therefore disappears as soon as the user types in that field. The
 * before-change and on-change callbacks do nothing in either mode.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

public final class ErrorClearingTextWatcher implements TextWatcher {
    public final int mode;
    public final OrderEditDialog dialog;

    public ErrorClearingTextWatcher(OrderEditDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void beforeTextChanged(CharSequence cs, int start, int count, int after) {
        switch (this.mode) {
            case 0:
                break;
            default:
                break;
        }

    }

    @Override
    public final void onTextChanged(CharSequence cs, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                break;
            default:
                break;
        }

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                // A null layout leaves nothing to clear, and the watcher returns quietly.
                TextInputLayout nameLayout = dialog.nameLayout;
                if (nameLayout != null) {
                    nameLayout.setError(null);
                    return;
                }

                return;
            default:
                TextInputLayout noteLayout = dialog.noteLayout;
                if (noteLayout != null) {
                    noteLayout.setError(null);
                    return;
                }

                return;
        }

    }

}
