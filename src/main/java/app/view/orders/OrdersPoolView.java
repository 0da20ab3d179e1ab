package app.view.orders;

import app.geo2.LatLngPoint;

import java.util.List;
import java.util.Set;

import moxy.MvpView;

import app.order3.Order;

/**
 * Hot orders (pool) view
 */
public interface OrdersPoolView extends MvpView {
    /**
     * This is the counterpart of showErrorLoadingDialog. Neither call is replayed to a view
     * attached later.
     */
    void hideErrorLoadingDialog();

    /**
     * Refresh list with new items
     *
     * @param list Items
     */
    void addOrders(List<Order> list);

    /**
     * Open order view
     *
     * @param order Order
     */
    void showShift(Order order);

    /**
     * This is delivered only to views attached when it is called. It is not kept for replay.
     */
    void showErrorLoadingDialog();
    /**
     * Show synchronization disabled message
     */
    void showSyncDisabledMessage();
    /**
     * Show indicator
     */
    void showFilterTariffsBadge();
    /**
     * Show progress bar
     */
    void showProgress();
    /**
     * Hide progress bar
     */
    void hideProgress();
    /**
     * Set items
     *
     * @param list Items
     */
    void showPoolOrders(List<Order> list);
    /**
     * Show selection
     *
     * @param str Selection
     */
    void showSelectedItems(Set<Integer> str);
    /**
     * Set orders
     *
     * @param list Orders
     */
    void showHotOrders(List<LatLngPoint> list);
    /**
     * Hide indicator
     */
    void hideFilterTariffsBadge();
}
