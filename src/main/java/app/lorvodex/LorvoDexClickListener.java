/*
 * One OnClickListener class serves several views of LorvoDexFragment, and each instance picks its
 * action by the kind passed to the constructor. Every action looks up the fragment's presenter or
 * check box at click time instead of keeping its own reference.
 */
package app.lorvodex;

import android.view.View;

import app.ui2.CheckableView;

import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexFragment;
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexPresenter;

public final class LorvoDexClickListener implements View.OnClickListener {
    /**
     * 0 refreshes, 1 toggles the check box, 2 pushes the date selection, and any other value,
     * negatives included, pushes the selected filters.
     */
    public final int kind;
    public final LorvoDexFragment fragment;

    public LorvoDexClickListener(LorvoDexFragment lorvoDexFragment, int i) {
        this.kind = i;
        this.fragment = lorvoDexFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        LorvoDexFragment fragment = this.fragment;
        switch (i) {
            case 0:
                LorvoDexPresenter presenter = fragment.getPresenter();
                presenter.getViewState().showRefreshButton();
                presenter.refresh();
                return;
            case 1:
                CheckableView checkableView = fragment.getCheckBox();
                // When getCheckBox returns null the click does nothing.
                if (checkableView != null) {
                    checkableView.toggle();
                    return;
                }
                return;
            case 2:
                LorvoDexPresenter presenter2 = fragment.getPresenter();
                presenter2.getViewState().setFilter(presenter2.getDateSelection());
                return;
            default:
                LorvoDexPresenter presenter3 = fragment.getPresenter();
                presenter3.getViewState().setSelectedFilters(presenter3.getSelectedFilters());
                return;
        }
    }
}
