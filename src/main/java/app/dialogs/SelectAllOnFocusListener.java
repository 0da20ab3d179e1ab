/*
 * Focus listener for the name and note fields of OrderEditDialog. When its field gains focus and
 * holds text, it schedules a SelectTextAction on the main thread 250 ms later. That action selects
 * from 0 to the text length measured at focus time. Mode 0 watches the name field and builds the
 * action with mode 1; any other mode watches the note field and builds it with mode 0, matching
 * the mode mapping in SelectTextAction.
 */
package app.dialogs;

import android.view.View;
import android.widget.EditText;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import app.utils.AppUtils;

public final class SelectAllOnFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final OrderEditDialog dialog;

    public SelectAllOnFocusListener(OrderEditDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View textView, boolean hasFocus) {
        CharSequence editText;
        int textLength;
        switch (this.mode) {
            default:
                // Losing focus, or an empty field, schedules nothing.
                if (hasFocus) {
                    EditText noteEdit = dialog.noteEdit;
                    if (noteEdit != null) {
                        editText = noteEdit.getText();
                    } else {
                        editText = null;
                    }
                    if (editText != null) {
                        textLength = editText.length();
                    } else {
                        textLength = 0;
                    }

                    // The length is captured now. If the text changes before the delay runs, the
                    // selection still ends at this captured length; for example, 5 stays 5.
                    if (textLength > 0) {
                        // Any Throwable from scheduling is caught and wrapped in a Kotlin failure
                        // result that is discarded, so a scheduling error is silently dropped.
                        try {
                            Result.Companion companion = Result.Companion;
                            AppUtils.runOnMainDelayed(250L, new SelectTextAction(
                                    dialog,
                                    textLength, 0
                            ));

                        } catch (Throwable throwable) {
                            Result.Companion companion1 = Result.Companion;
                            ResultKt.createFailure(throwable);
                        }

                    }

                }

                break;
            case 0:
                if (hasFocus) {
                    EditText nameEdit = dialog.nameEdit;
                    if (nameEdit != null) {
                        editText = nameEdit.getText();
                    } else {
                        editText = null;
                    }
                    if (editText != null) {
                        textLength = editText.length();
                    } else {
                        textLength = 0;
                    }

                    if (textLength > 0) {
                        try {
                            Result.Companion companion = Result.Companion;
                            // Mode 1 is used here because SelectTextAction uses 0 for the note
                            // field and any other value for the name field.
                            AppUtils.runOnMainDelayed(250L, new SelectTextAction(
                                    dialog,
                                    textLength, 1
                            ));

                        } catch (Throwable throwable) {
                            Result.Companion companion1 = Result.Companion;
                            ResultKt.createFailure(throwable);
                        }

                    }

                }

                break;
        }

    }


}
