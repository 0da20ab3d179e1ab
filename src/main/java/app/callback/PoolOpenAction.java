/*
 * Kotlin no-argument callback bound to a PoolOpenActivity, where switchingField picks what invoke
 * does. Code 0 applies the choice from the activity's sort dialog: it maps the selected position
 * to an OrdersSortOrder, hands it to the presenter, saves its ordinal in AppSettings and refreshes
 * the orders. Any other code asks the presenter to load open orders. Both branches return Unit so
 * the object can serve as a Kotlin lambda.
 */
package app.callback;

import app.picker.PickerDialogController;
import app.settings.AppSettings;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;

import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenActivity;
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenPresenter;

public final class PoolOpenAction implements Function0 {
    // Selects which of the activity's actions this callback runs.
    public final int switchingField;
    public final PoolOpenActivity activity;

    public PoolOpenAction(PoolOpenActivity poolOpenActivity, int i) {
        this.switchingField = i;
        this.activity = poolOpenActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int currentItem;
        OrdersSortOrder ordersSortOrder;
        switch (this.switchingField) {
            case 0:
                PickerDialogController pickerDialogController = this.activity.sortDialog;
                // A missing dialog is turned into -1 so it takes the same early exit as having no
                // selection.
                currentItem = pickerDialogController != null ? pickerDialogController.adapter.selectedPosition : -1;
                PoolOpenPresenter presenter = this.activity.getPresenter();
                // getOrNull also yields null for a position outside OrdersSortOrder.values(), such
                // as 5 when there are fewer than six orders, so an unmatched selection leaves the
                // sort, settings and list unchanged.
                if (currentItem == -1 || (ordersSortOrder = ArraysKt.getOrNull(OrdersSortOrder.values(), currentItem)) == null) {
                    return Unit.INSTANCE;
                }
                presenter.setSortOrder(ordersSortOrder);
                // The ordinal is saved so that it can be turned back into the same enum constant
                // through values().
                AppSettings.INSTANCE.setInt(ordersSortOrder.ordinal(), "OPEN_ORDERS_LAST_FILTER");
                presenter.updateOrders();
                return Unit.INSTANCE;
            default:
                this.activity.getPresenter().loadOpenOrders();
                return Unit.INSTANCE;
        }
    }
}
