/*
 * Relays each DriversMapView call to every attached view and, for all calls but
 * showDriverDescription, first hands a command to viewCommands so Moxy can replay it to a view
 * that attaches later. Each method keeps one order: build the command, call beforeApply, return
 * early when no view is attached, call the method on each view, then call afterApply. The filter
 * button and progress calls use DispatchViewCommand with a tag shared by each show/hide pair.
 * Text, layer sets and driver lists go through StringViewCommand, FilterCommand and
 * ListViewCommand, each with a numeric code.
 */
package app.view.orders;

import app.geo2.LatLngPoint;
import id.LocationEvent;

import java.util.List;
import java.util.Set;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

import app.chat.ui.FilterCommand;

public final class DriversMapViewState
    extends MvpViewState<DriversMapView>
    implements DriversMapView
{
    @Override
    public final void showFilterText(final String text)
    {
        // StringViewCommand is shared with MinimalkasViewState, which passes 2 for
        // showErrorMessage; this call passes 1.
        final StringViewCommand ui = new StringViewCommand(text, 1);
        // beforeApply hands the command to its strategy before the no-view check, so whatever the
        // strategy keeps is queued even while no view is attached.
        viewCommands.beforeApply(ui);
        // With no view attached the method stops here, so afterApply is not called for this
        // command.
        if (hasNotView()) {
            return;
        }
        for (DriversMapView implementation : views) {
            implementation.showFilterText(text);
        }
        // afterApply runs only after every attached view has received the call.
        viewCommands.afterApply(ui);
    }

    @Override
    public final void showDriverDescription(final String text)
    {
        // Like a SkipStrategy command: only the views attached now get it, and nothing is kept to
        // replay to a view that attaches later.
        if (hasNotView()) {
            return;
        }
        for (DriversMapView implementation : views) {
            implementation.showDriverDescription(text);
        }
    }

    @Override
    public final void showFilterButton()
    {
        // showFilterButton and hideFilterButton use the same tag under AddToEndSingleTagStrategy,
        // so a later call of either drops the queued one; a view attaching after show then hide
        // gets only hide.
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            4,
            "LayerDriversMapView_filter_typeauto_filter_button",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (DriversMapView implementation : views) {
            implementation.showFilterButton();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void hideFilterButton()
    {
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            2,
            "LayerDriversMapView_filter_typeauto_filter_button",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (DriversMapView implementation : views) {
            implementation.hideFilterButton();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void showProgress()
    {
        // The progress pair shares one tag the same way: after showProgress then hideProgress,
        // only hideProgress is queued for replay.
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            3,
            "LayerDriversMapView_progress",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (DriversMapView implementation : views) {
            implementation.showProgress();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void hideProgress()
    {
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            1,
            "LayerDriversMapView_progress",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (DriversMapView implementation : views) {
            implementation.hideProgress();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void showLayers(final Set<Integer> layers)
    {
        // showLayers and hideLayers both use FilterCommand, told apart by code 1 or 2;
        // HotOrdersViewState uses codes 3 and 4 of the same class.
        final FilterCommand ui = new FilterCommand(1, layers);
        viewCommands.beforeApply(ui);
        if (hasNotView()) {
            return;
        }
        for (DriversMapView implementation : views) {
            implementation.showLayers(layers);
        }
        viewCommands.afterApply(ui);
    }

    @Override
    public final void hideLayers(final Set<Integer> layers)
    {
        final FilterCommand ui = new FilterCommand(2, layers);
        viewCommands.beforeApply(ui);
        if (hasNotView()) {
            return;
        }
        for (DriversMapView implementation : views) {
            implementation.hideLayers(layers);
        }
        viewCommands.afterApply(ui);
    }

    @Override
    public final void showDrivers(final List<LocationEvent> drivers)
    {
        // showDrivers and setDrivers both build a ListViewCommand, with codes 1 and 0, though one
        // list holds LocationEvent and the other LatLngPoint.
        final ListViewCommand list = new ListViewCommand(1, drivers);
        viewCommands.beforeApply(list);
        if (hasNotView()) {
            return;
        }
        for (DriversMapView implementation : views) {
            implementation.showDrivers(drivers);
        }
        viewCommands.afterApply(list);
    }

    @Override
    public final void setDrivers(final List<LatLngPoint> drivers)
    {
        final ListViewCommand list = new ListViewCommand(0, drivers);
        viewCommands.beforeApply(list);
        if (hasNotView()) {
            return;
        }
        for (DriversMapView implementation : views) {
            implementation.setDrivers(drivers);
        }
        viewCommands.afterApply(list);
    }

}
