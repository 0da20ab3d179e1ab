package app.events;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import kotlin.jvm.functions.Function1;

/**
 * Pairs a callback with an int kind; both are fixed at construction. As a picker's positive-button
 * listener it hands the picked selection to the callback.
 */
public final class PendingAction implements MaterialPickerOnPositiveButtonClickListener<Object> {

    public final Function1 action;
    public final int kind;

    public PendingAction(int kind, Function1 function1) {
        this.kind = kind;
        this.action = function1;
    }

    @Override
    public void onPositiveButtonClick(Object selection) {
        action.invoke(selection);
    }
}
