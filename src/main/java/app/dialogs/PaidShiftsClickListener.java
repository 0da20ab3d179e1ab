/*
 * Click handler for the two buttons of PaidShiftsFilterDialog. Mode 0 only dismisses. Any other
 * mode confirms by calling the dialog's onConfirmed dispatcher and then dismissing. When the
 * filter's condition type is DAYS_OF_WEEK, the confirmed value is the entry of selectedItems at
 * the segmented view's selected index; for any other type, null is passed.
 */
package app.dialogs;

import android.view.View;

import kotlin.collections.CollectionsKt;

import app.dispatch3.UiActionDispatcher;
import app.common2.MessageResources;
import app.util4.Toaster;

import melvalio.MelvaLioModel;
import melvalio.ConditionType;

import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity;
import ru.seltetia.android.pult.ui.view.SegmentedView;

public final class PaidShiftsClickListener implements View.OnClickListener {
    public final int mode;
    public final PaidShiftsFilterDialog dialog;

    public PaidShiftsClickListener(PaidShiftsFilterDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            default:
                PaidShiftsActivity activity = dialog.activity;
                UiActionDispatcher callback = dialog.onConfirmed;
                MelvaLioModel filterShift = dialog.filter;

                // A null filter counts as not DAYS_OF_WEEK and confirms with null.
                if ((filterShift != null ? filterShift.type : null) == ConditionType.DAYS_OF_WEEK) {
                    int selectedIndex;
                    SegmentedView segmentedView = dialog.segmentedView;
                    if (segmentedView != null) {
                        selectedIndex = segmentedView.getSelectedIndex();
                    } else {
                        // -1 stands for a missing view and fails the check below, so a missing
                        // view shows the day-selection error instead of confirming.
                        selectedIndex = -1;
                    }

                    if (selectedIndex >= 0) {
                        // getOrNull returns null for an index past the list end, for example index
                        // 7 in a 7-item list. A null entry does the same: both show the error
                        // toast and keep the dialog open.
                        Integer selectedDay = (Integer)CollectionsKt.getOrNull(dialog.selectedItems, selectedIndex);
                        if (selectedDay != null) {
                            callback.invoke(selectedDay);
                            dialog.dismissDialog();
                        } else {
                            Toaster.showErrorDetails(activity, MessageResources.daySelectionRequiredMessage);
                        }
                    } else {
                        Toaster.showErrorDetails(activity, MessageResources.daySelectionRequiredMessage);
                    }
                } else {
                    callback.invoke(null);
                    dialog.dismissDialog();
                }
                break;
            case 0:
                dialog.dismissDialog();
                break;
        }
    }
}
