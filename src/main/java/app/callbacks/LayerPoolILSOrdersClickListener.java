/*
 * Click handler for the pool ILS orders layer, with its action code fixed at construction. Action
 * 0 opens PoolILSOrdersActivity with the presenter's status filter, and any other value hands that
 * filter to the view's updateLayers.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import kotlin.collections.CollectionsKt;

import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolILSOrdersPresenter;
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolILSOrdersFragment;
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersActivity;

public final class LayerPoolILSOrdersClickListener implements View.OnClickListener {
    public final int action;
    public final LayerPoolILSOrdersFragment fragment;

    public LayerPoolILSOrdersClickListener(LayerPoolILSOrdersFragment fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0: {
                LayerPoolILSOrdersFragment fragment = this.fragment;
                // toIntArray unboxes the filter into an int[]. The extra is always added, so an
                // empty filter arrives as a zero-length array rather than a missing key.
                Intent intent = new Intent(fragment.getActivity(), PoolILSOrdersActivity.class).putExtra("EXTRA_FILTER_TARIFF_IDS_ARRAY", CollectionsKt.toIntArray(fragment.getPresenter().getStatusFilter()));
                fragment.startActivity(intent);
                return;
            }
            default: {
                LayerPoolILSOrdersPresenter presenter = this.fragment.getPresenter();
                presenter.getViewState().updateLayers(presenter.getStatusFilter());
                return;
            }
        }
    }
}
