/*
 * Click handler for the pool open orders layer, with its action code fixed at construction. Action
 * 0 opens PoolOpenActivity, passing the presenter's status filter as an int array. Any other value
 * shows that filter as the view's selected items.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolOpenOrdersPresenter;
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolOpenOrdersFragment;
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenActivity;

public final class LayerPoolOpenOrdersClickListener implements View.OnClickListener {
    public final int action;
    public final LayerPoolOpenOrdersFragment fragment;

    public LayerPoolOpenOrdersClickListener(LayerPoolOpenOrdersFragment fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0: {
                LayerPoolOpenOrdersFragment fragment = this.fragment;
                Intent intent = new Intent(fragment.getActivity(), PoolOpenActivity.class);
                Collection statusFilter = fragment.getPresenter().getStatusFilter();
                // An empty filter leaves the extra out entirely, so the activity finds no key
                // instead of an empty array.
                if(!statusFilter.isEmpty()) {
                    intent.putExtra("EXTRA_FILTER_TARIFFS_INT_ARRAY", CollectionsKt.toIntArray(statusFilter));
                }

                fragment.startActivity(intent);
                return;
            }
            default: {
                LayerPoolOpenOrdersPresenter presenter = this.fragment.getPresenter();
                // The cast needs the status filter to be a Set at runtime, and any other
                // collection throws ClassCastException.
                presenter.getViewState().showSelectedItems((java.util.Set) presenter.getStatusFilter());
                return;
            }
        }
    }
}
