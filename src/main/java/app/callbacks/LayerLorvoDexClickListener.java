/*
 * Click handler for a layer fragment. The action code fixed at construction picks the branch: 0
 * opens LorvoDexActivity carrying the presenter's current filter, and any other value asks the
 * presenter's view to show the filter dialog seeded with that filter.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import ru.seltetia.android.pult.mvp.presenter.layers.LayerLorvoDexPresenter;
import ru.seltetia.android.pult.ui.fragment.layers.LayerLorvoDexFragment;
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexActivity;

public final class LayerLorvoDexClickListener implements View.OnClickListener {
    /**
     * Read on every click. Only 0 is matched, so any other value, including a negative one, falls
     * to the filter dialog.
     */
    public final int action;
    public final LayerLorvoDexFragment fragment;

    public LayerLorvoDexClickListener(LayerLorvoDexFragment fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0: {
                LayerLorvoDexFragment fragment = this.fragment;
                fragment.startActivity(new Intent(fragment.getActivity(), LorvoDexActivity.class).putExtra("EXTRA_ORDERS_FILTER", fragment.getPresenter().getFilter()));
                return;
            }
            default: {
                LayerLorvoDexPresenter presenter = this.fragment.getPresenter();
                presenter.getViewState().showFilterDialog(presenter.getFilter());
                return;
            }
        }
    }
}
