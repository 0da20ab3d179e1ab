/*
 * Moxy command that carries a set of tags to one of several view types, chosen by kind. The
 * constructor derives the command's tag and strategy from the kind, and apply casts the view to
 * the type that kind targets, so the kind must match the view the command is queued for.
 * ChatViewState builds only kind 0.
 */
package app.chat.ui;

import java.util.Set;

import app.callback.PoolOpenView;
import app.dispatch3.OrdersPoolHotView;
import app.lorvodex.LorvoDexView;
import app.view.orders.DriversMapView;
import app.view.orders.HotOrdersView;
import app.view.orders.OrdersPoolView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class FilterCommand extends ViewCommand {
    public final int kind;
    public final Set tags;

    public FilterCommand(int i, Set set) {
        // Example: kind 3 gives the tag LayerHotOrdersView_filter_typeauto_name with
        // AddToEndSingleTagStrategy. Kind 0 matches none of the listed values, so it ends up with
        // setSupportedMimeTypes and AddToEndSingleStrategy.
        super(i == 1 ? "LayerDriversMapView_filter_typeauto_name" : i == 2 ? "showTariffSelection" : i == 3 ? "LayerHotOrdersView_filter_typeauto_name" : i == 4 ? "showTariffsFilter" : i == 5 ? "show_classes_filter" : i == 6 ? "showTariffsFilter" : i == 7 ? "OrdersPoolHotView_SelectedFilterTariffs" : i == 8 ? "showTariffsFilter" : i == 9 ? "showTariffsFilter" : "setSupportedMimeTypes", i == 1 || i == 3 || i == 7 ? AddToEndSingleTagStrategy.class : i == 2 || i == 4 || i == 5 || i == 6 || i == 8 || i == 9 ? SkipStrategy.class : AddToEndSingleStrategy.class);
        this.kind = i;
        this.tags = set;
    }

    /**
     * Kind 0 is the only ChatView branch; anything past 9 or below 0 reaches the LorvoDexView
     * cast.
     */
    public final void apply(MvpView mvpView) {
        switch (this.kind) {
            case 0:
                ((ChatView) mvpView).setFilterTags(this.tags);
                return;
            case 1:
                ((DriversMapView) mvpView).showLayers(this.tags);
                return;
            case 2:
                ((DriversMapView) mvpView).hideLayers(this.tags);
                return;
            case 3:
                ((HotOrdersView) mvpView).setLayers(this.tags);
                return;
            case 4:
                ((HotOrdersView) mvpView).updateLayers(this.tags);
                return;
            case 5:
                ((OrdersPoolView) mvpView).showSelectedItems(this.tags);
                return;
            case 6:
                ((OrdersPoolHotView) mvpView).setSelectedItems(this.tags);
                return;
            case 7:
                ((PoolOpenView) mvpView).showPoolIds(this.tags);
                return;
            case 8:
                ((PoolOpenView) mvpView).updateSelection(this.tags);
                return;
            // Kind 9 has no case of its own, so it lands here as well.
            default:
                ((LorvoDexView) mvpView).setSelectedFilters(this.tags);
                return;
        }
    }
}
