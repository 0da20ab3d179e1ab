/*
 * Relays each HotOrdersView call to every attached view after handing a matching command to
 * viewCommands, so Moxy can replay it to a view that attaches later. The dialog calls use
 * SkipStrategy and are not kept. The filter button, progress, filter name and orders-disabled
 * error use AddToEndSingleTagStrategy, where a later command with the same tag replaces the queued
 * one. Lists, layer sets, the shift and order details go through ListViewCommand, FilterCommand,
 * OrderViewCommand and HotOrdersCommand, each with its own code. Every method builds the command,
 * calls beforeApply, returns if no view is attached, calls each view, then calls afterApply.
 */
package app.view.orders;

import java.util.List;
import java.util.Set;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import app.orders2.HotOrderData;
import app.order3.Order;
import app.closeorder.OrderViewCommand;
import app.chat.ui.FilterCommand;

public final class HotOrdersViewState
    extends MvpViewState<HotOrdersView>
    implements HotOrdersView
{
    @Override
    public final void hideErrorLoadingDialog()
    {
        // SkipStrategy keeps nothing, so a view that attaches after this call never sees it; the
        // same holds for showErrorLoadingDialog and showOpenShiftDialog.
        final DispatchViewCommand dispatch = new DispatchViewCommand(16, "hide_error_loading_dialog", SkipStrategy.class);
        // beforeApply comes first so the strategy can queue the command even when the early return
        // below skips the views.
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.hideErrorLoadingDialog();
        }
        // afterApply follows the loop, once every attached view has run the call.
        viewCommands.afterApply(dispatch);
    }

    /**
     * The raw List parameter still overrides addOrders(List<Order>) because the two erase to the
     * same signature.
     */
    @Override
    public final void addOrders(final List orders)
    {
        // addOrders, setOrders and updateOrders share ListViewCommand with codes 3, 2 and 4;
        // DriversMapViewState uses 0 and 1.
        final ListViewCommand list = new ListViewCommand(3, orders);
        viewCommands.beforeApply(list);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.addOrders(orders);
        }
        viewCommands.afterApply(list);
    }

    @Override
    public final void showFilterButton()
    {
        // Same tag as hideFilterButton, so only the later of the two stays queued: show then hide
        // leaves hide.
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            23,
            "LayerHotOrdersView_filter_typeauto_filter_button",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.showFilterButton();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void hideFilterButton()
    {
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            19,
            "LayerHotOrdersView_filter_typeauto_filter_button",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.hideFilterButton();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void showOpenShiftDialog()
    {
        final DispatchViewCommand dispatch = new DispatchViewCommand(22, "show_open_shift_dialog", SkipStrategy.class);
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.showOpenShiftDialog();
        }
        viewCommands.afterApply(dispatch);
    }

    /**
     * HotOrdersCommand with kind 0 calls showOrderDetails2 on replay and carries the tag of
     * showOrdersDisabledError, so each of these two calls drops the other from the queue.
     */
    @Override
    public final void showOrderDetails2(final HotOrderData orderData)
    {
        final HotOrdersCommand hotOrders = new HotOrdersCommand(orderData, 0);
        viewCommands.beforeApply(hotOrders);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.showOrderDetails2(orderData);
        }
        viewCommands.afterApply(hotOrders);
    }

    @Override
    public final void showShift(final Order shift)
    {
        // OrderViewCommand comes from another package and is given code 9 for showShift.
        final OrderViewCommand order = new OrderViewCommand(shift, 9);
        viewCommands.beforeApply(order);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.showShift(shift);
        }
        viewCommands.afterApply(order);
    }

    @Override
    public final void showErrorLoadingDialog()
    {
        final DispatchViewCommand dispatch = new DispatchViewCommand(20, "show_error_loading_dialog", SkipStrategy.class);
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.showErrorLoadingDialog();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void showOrdersDisabledError()
    {
        // Shares its tag with showOrderDetails2; after showOrderDetails2 then
        // showOrdersDisabledError, only the error is replayed to a new view.
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            17,
            "LayerHotOrdersView_ils_orders_disabled_error",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.showOrdersDisabledError();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void showProgress()
    {
        // showProgress and hideProgress share this tag, so a new view gets whichever ran last.
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            21,
            "LayerHotOrdersView_progress",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.showProgress();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void hideProgress()
    {
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            18,
            "LayerHotOrdersView_progress",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.hideProgress();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void updateOrders(final List orders)
    {
        final ListViewCommand list = new ListViewCommand(4, orders);
        viewCommands.beforeApply(list);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.updateOrders(orders);
        }
        viewCommands.afterApply(list);
    }

    @Override
    public final void setLayers(final Set layers)
    {
        // setLayers and updateLayers use FilterCommand codes 3 and 4; codes 1 and 2 belong to
        // DriversMapViewState's showLayers and hideLayers.
        final FilterCommand ui = new FilterCommand(3, layers);
        viewCommands.beforeApply(ui);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.setLayers(layers);
        }
        viewCommands.afterApply(ui);
    }

    @Override
    public final void setOrders(final List orders)
    {
        final ListViewCommand list = new ListViewCommand(2, orders);
        viewCommands.beforeApply(list);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.setOrders(orders);
        }
        viewCommands.afterApply(list);
    }

    @Override
    public final void showFilterName()
    {
        // No other call here uses showFilterName's tag, so each call replaces only the previous
        // showFilterName.
        final DispatchViewCommand dispatch = new DispatchViewCommand(
            15,
            "LayerHotOrdersView_filter_typeauto_name",
            AddToEndSingleTagStrategy.class
        );
        viewCommands.beforeApply(dispatch);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.showFilterName();
        }
        viewCommands.afterApply(dispatch);
    }

    @Override
    public final void updateLayers(final Set layers)
    {
        final FilterCommand ui = new FilterCommand(4, layers);
        viewCommands.beforeApply(ui);
        if (hasNotView()) {
            return;
        }
        for (HotOrdersView implementation : views) {
            implementation.updateLayers(layers);
        }
        viewCommands.afterApply(ui);
    }

}
