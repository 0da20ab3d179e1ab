/*
 * Two deferred actions for LorvoDexFragment run through invoke and are selected by kind. Kind 0
 * stamps the presenter's sequence number with the current time and starts onRefresh. Any other
 * kind applies the row chosen in the picker from getSortDialog as the new filter, stores it and
 * refreshes.
 */
package app.lorvodex;

import app.settings.AppSettings;

import app.picker.PickerDialogController;

import app.maps.util.MediaCompatHelper;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexFragment;
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexPresenter;

public final class LorvoDexTask implements Function0<Unit> {
    public final int kind;
    public final LorvoDexFragment fragment;

    public LorvoDexTask(LorvoDexFragment lorvoDexFragment, int i) {
        this.kind = i;
        this.fragment = lorvoDexFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        int i = this.kind;
        LorvoDexFragment fragment = this.fragment;
        switch (i) {
            case 0:
                LorvoDexPresenter presenter = fragment.getPresenter();
                presenter.getSeqNumber().set(System.currentTimeMillis());
                presenter.onRefresh();
                return Unit.INSTANCE;
            default:
                PickerDialogController pickerDialogController = fragment.getSortDialog();
                // -1 stands for no dialog; getOrNull returns null for it, just as for an index
                // past the end, e.g. position 3 with three features.
                int position = pickerDialogController != null ? pickerDialogController.adapter.selectedPosition : -1;
                LorvoDexPresenter presenter2 = fragment.getPresenter();
                // position indexes enabledFeatures(), the rows the picker lists, so it can differ
                // from the ordinal that is saved.
                OrderFilter value = CollectionsKt.getOrNull(MediaCompatHelper.enabledFeatures(), position);
                if (value != null) {
                    presenter2.setFilter(value);
                    // The ordinal is saved, not the picker position, so reordering the OrderFilter
                    // constants changes what an already stored number means.
                    AppSettings.INSTANCE.setInt(value.ordinal(), "PRE_ORDERS_LAST_FILTER");
                    presenter2.refresh();
                }
                return Unit.INSTANCE;
        }
    }
}
