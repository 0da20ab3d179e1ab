/*
 * Cancels or validates-and-saves OrderEditDialog. Mode 0 calls the dialog's onCancel. Any other
 * mode parses the name and note fields as integers and checks them in a fixed order: name missing,
 * note missing, name negative, note negative, name above its bound, note above its bound. The
 * first check that fails sets an error on its layout and stops. Only when every check passes is
 * onSave called with both values.
 */
package app.dialogs;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class RangeValidationAction implements Function0<Unit> {
    public final int mode;
    public final OrderEditDialog dialog;

    public RangeValidationAction(OrderEditDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final Unit invoke() {

        switch (this.mode) {
            case 0:
                dialog.onCancel.invoke();
                return Unit.INSTANCE;
            default:

                TextInputLayout noteLayout = dialog.noteLayout;
                TextInputLayout nameLayout = dialog.nameLayout;
                Context context = dialog.activity;
                EditText nameEdit = dialog.nameEdit;
                String nameText;

                Editable nameTextEditable;
                Integer nameValue;
                // A null view and null text both give a null value, the same as text that
                // toIntOrNull cannot parse, such as "12a" or an empty field.
                if (nameEdit != null && (nameTextEditable = nameEdit.getText()) != null) {
                   nameText = nameTextEditable.toString();
                    if (nameText != null) {
                        nameValue = StringsKt.toIntOrNull(nameText);
                    } else {
                        nameValue = null;
                    }
                } else {
                    nameValue = null;
                }

                EditText noteEdit = dialog.noteEdit;
                Integer noteValue;

                String noteText;

                Editable noteTextEditable;
                if (noteEdit != null && (noteTextEditable = noteEdit.getText()) != null) {
                    noteText = noteTextEditable.toString();
                    if (noteText != null) {
                        noteValue = StringsKt.toIntOrNull(noteText);
                    } else {
                        noteValue = null;
                    }
                } else {
                    noteValue = null;
                }

                // Only one error is shown per press, so a missing note is reported only after the
                // name parses. ErrorClearingTextWatcher clears these errors as the user types.
                if (nameValue == null) {
                    if (nameLayout != null) {
                        // The two missing-value errors share one resource id, and the two
                        // negative-value checks below share another.
                        nameLayout.setError(context.getString(2131952342));
                    }
                } else if (noteValue == null) {
                    if (noteLayout != null) {
                        noteLayout.setError(context.getString(2131952342));
                    }
                } else if (nameValue < 0) {
                    if (nameLayout != null) {
                        nameLayout.setError(context.getString(2131952409));
                    }
                } else if (noteValue < 0) {
                    if (noteLayout != null) {
                        noteLayout.setError(context.getString(2131952409));
                    }
                } else {
                    // dialog.minNameLength is the upper bound for the name value. With 10, a value
                    // of 11 is rejected and 10 passes. The bound is also passed as the format
                    // argument of the message.
                    int max = dialog.minNameLength;
                    if (nameValue > max) {
                        if (nameLayout != null) {
                            nameLayout.setError(
                                    context.getString(
                                            2131952410,
                                            max
                                    )
                            );
                        }
                    } else {
                        // max is reused for the note's bound, read from maxNameLength, so the
                        // second message is formatted with that value.
                        max = dialog.maxNameLength;
                        if (noteValue > max) {
                            if (noteLayout != null) {
                                noteLayout.setError(
                                        context.getString(
                                                2131952410,
                                                max
                                        )
                                );
                            }
                        } else {
                            // Reached only with two non-negative integers within their bounds. The
                            // dialog is not dismissed here.
                            dialog.onSave.invoke(
                                    nameValue,
                                    noteValue
                            );
                        }
                    }
                }

                return Unit.INSTANCE;
        }
    }


}
