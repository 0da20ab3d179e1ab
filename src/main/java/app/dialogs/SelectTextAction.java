/*
 * Delayed action that selects the first length characters of one OrderEditDialog field. Mode 0
 * targets the note field and any other mode targets the name field, and a null field is skipped.
 * length must not exceed the field's current text length, or setSelection throws
 * IndexOutOfBoundsException.
 */
package app.dialogs;

import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelectTextAction implements Function0<Unit> {
    public final int mode;
    public final OrderEditDialog dialog;
    public final int length;

    public SelectTextAction(OrderEditDialog dialog, int length, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.length = length;
    }

    @Override
    public final Unit invoke() {
        switch (this.mode) {
            case 0:
                EditText noteEdit = dialog.noteEdit;
                if (noteEdit != null) {
                    noteEdit.setSelection(0, this.length);
                }

                return Unit.INSTANCE;
            default:
                EditText nameEdit = dialog.nameEdit;
                if (nameEdit != null) {
                    nameEdit.setSelection(0, this.length);
                }

                return Unit.INSTANCE;
        }

    }
}
