/*
 * Delivers a DateSelection to a view as a Moxy command, and kind chooses which interface apply
 * casts the view to. It is built with SkipStrategy under the tag show_filter_dialog, so it reaches
 * only the views attached when it is issued and is never replayed.
 */
package app.view.orders;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

import app.model.DateSelection;
import app.lorvodex.LorvoDexView;

/**
 * Order date range dialog open command
 */
public final class FilterDialogCommand extends ViewCommand {
    /**
     * 0 targets HotOrdersView2.showFilterDialog. Any other value targets
     * LorvoDexView.setFilter.
     */
    public final int kind;

    public final DateSelection filter;

    /**
     * apply casts without checking, so kind must match the actual view type, or a
     * ClassCastException follows.
     */
    public FilterDialogCommand(DateSelection selection, int kind) {
        super("show_filter_dialog", SkipStrategy.class);
        this.kind = kind;
        this.filter = selection;
    }
    @Override
    public final void apply(MvpView mvpView) {
        switch (kind) {
            case 0: ((HotOrdersView2) mvpView).showFilterDialog(filter); break;
            default: ((LorvoDexView) mvpView).setFilter(filter);
        }
    }
}
