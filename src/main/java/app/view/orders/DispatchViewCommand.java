/*
 * Replays a no-argument view call chosen by an integer type, across several order-related views.
 * The type fixes both the interface the MvpView is cast to and the method called on it. The tag
 * and strategy come from the caller and decide how Moxy queues the command.
 * LayerCoefficientsViewState builds type 0 for its progress display.
 */
package app.view.orders;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

public final class DispatchViewCommand extends ViewCommand {

    /**
     * Selects the call made in apply: 0 is LayerCoefficientsView, 1–4 are DriversMapView, 5–14 are
     * MinimalkasView, 15–23 are HotOrdersView, and 24–28 plus every other value are
     * OrdersPoolView. The range is not checked when the command is built.
     */
    public final int type;

    @Override
    public void apply(MvpView mvpView) {
        // The cast happens at apply time, so a type paired with the wrong view fails with
        // ClassCastException on replay rather than when the command is created.
        switch(this.type) {
            // Created by LayerCoefficientsViewState.showProgress under the
            // LayerCoefficientsView_progress tag.
            case 0:
                LayerCoefficientsView layerCoefficientsView = (LayerCoefficientsView)mvpView;
                layerCoefficientsView.showProgress();
                return;
            case 1:
                DriversMapView driversMapView = (DriversMapView)mvpView;
                driversMapView.hideProgress();
                return;
            case 2:
                driversMapView = (DriversMapView)mvpView;
                driversMapView.hideFilterButton();
                return;
            case 3:
                driversMapView = (DriversMapView)mvpView;
                driversMapView.showProgress();
                return;
            case 4:
                driversMapView = (DriversMapView)mvpView;
                driversMapView.showFilterButton();
                return;
            // Types 5 through 14 all target MinimalkasView; the show and hide calls are
            // interleaved rather than paired by consecutive numbers.
            case 5:
                MinimalkasView minimalkasView = (MinimalkasView)mvpView;
                minimalkasView.showBlackListError();
                return;
            case 6:
                minimalkasView = (MinimalkasView)mvpView;
                minimalkasView.showClassFilterVisibility();
                return;
            case 7:
                minimalkasView = (MinimalkasView)mvpView;
                minimalkasView.hideErrorLoadingDialog();
                return;
            case 8:
                minimalkasView = (MinimalkasView)mvpView;
                minimalkasView.hideFilter();
                return;
            case 9:
                minimalkasView = (MinimalkasView)mvpView;
                minimalkasView.hideProgress();
                return;
            case 10:
                minimalkasView = (MinimalkasView)mvpView;
                minimalkasView.hideBlackListError();
                return;
            case 11:
                minimalkasView = (MinimalkasView)mvpView;
                minimalkasView.hideClassFilterVisibility();
                return;
            case 12:
                minimalkasView = (MinimalkasView)mvpView;
                minimalkasView.showErrorLoadingDialog();
                return;
            case 13:
                minimalkasView = (MinimalkasView)mvpView;
                minimalkasView.showFilter();
                return;
            case 14:
                minimalkasView = (MinimalkasView)mvpView;
                minimalkasView.showProgress();
                return;
            // Types 15 to 23 drive HotOrdersView. They include showOpenShiftDialog at 22, which
            // has no hide counterpart in this switch.
            case 15:
                HotOrdersView hotOrdersView = (HotOrdersView)mvpView;
                hotOrdersView.showFilterName();
                return;
            case 16:
                hotOrdersView = (HotOrdersView)mvpView;
                hotOrdersView.hideErrorLoadingDialog();
                return;
            case 17:
                hotOrdersView = (HotOrdersView)mvpView;
                hotOrdersView.showOrdersDisabledError();
                return;
            case 18:
                hotOrdersView = (HotOrdersView)mvpView;
                hotOrdersView.hideProgress();
                return;
            case 19:
                hotOrdersView = (HotOrdersView)mvpView;
                hotOrdersView.hideFilterButton();
                return;
            case 20:
                hotOrdersView = (HotOrdersView)mvpView;
                hotOrdersView.showErrorLoadingDialog();
                return;
            case 21:
                hotOrdersView = (HotOrdersView)mvpView;
                hotOrdersView.showProgress();
                return;
            case 22:
                hotOrdersView = (HotOrdersView)mvpView;
                hotOrdersView.showOpenShiftDialog();
                return;
            case 23:
                hotOrdersView = (HotOrdersView)mvpView;
                hotOrdersView.showFilterButton();
                return;
            // Types 24 to 28, and the default below, drive OrdersPoolView.
            case 24:
                OrdersPoolView ordersPoolView = (OrdersPoolView)mvpView;
                ordersPoolView.showFilterTariffsBadge();
                return;
            case 25:
                ordersPoolView = (OrdersPoolView)mvpView;
                ordersPoolView.hideErrorLoadingDialog();
                return;
            case 26:
                ordersPoolView = (OrdersPoolView)mvpView;
                ordersPoolView.hideProgress();
                return;
            case 27:
                ordersPoolView = (OrdersPoolView)mvpView;
                ordersPoolView.hideFilterTariffsBadge();
                return;
            case 28:
                ordersPoolView = (OrdersPoolView)mvpView;
                ordersPoolView.showErrorLoadingDialog();
                return;
            // Covers type 29 and any value outside 0–28, including negatives. All of them call
            // OrdersPoolView.showProgress, so a mistyped number fails only if the view is not an
            // OrdersPoolView.
            default:
                ordersPoolView = (OrdersPoolView)mvpView;
                ordersPoolView.showProgress();
        }
    }

    /**
     * Tag and strategy are passed through unchanged and are not derived from type, unlike in
     * ListDataViewCommand and StringViewCommand. The caller must keep them consistent with the
     * chosen call.
     */
    public DispatchViewCommand(int type, String tag, Class strategy) {
        super(tag, strategy);
        this.type = type;
    }
}
