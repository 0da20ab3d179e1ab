/*
 * Declares the hot-orders screen's calls, which HotOrdersViewState records and relays; filter
 * layers travel as integer sets and orders as lists.
 */
package app.view.orders;

import java.util.List;
import java.util.Set;

import moxy.MvpView;

import app.orders2.HotOrderData;
import app.order3.Order;

public interface HotOrdersView
    extends MvpView
{
    void hideErrorLoadingDialog();

    void addOrders(final List<Order> orders);

    void showFilterButton();

    void hideFilterButton();

    void showOpenShiftDialog();

    void showOrderDetails2(final HotOrderData orderData);

    void showShift(final Order shift);

    void showErrorLoadingDialog();

    void showOrdersDisabledError();

    void showProgress();

    void hideProgress();

    void updateOrders(final List<Order> orders);

    void setLayers(final Set<Integer> layers);

    /**
     * Takes a list of Object, unlike addOrders and updateOrders, so its items need not be Order.
     */
    void setOrders(final List<Object> orders);

    void showFilterName();

    void updateLayers(final Set<Integer> layers);

}
