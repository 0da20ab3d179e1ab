package app.view.orders;

import app.geo2.LatLngPoint;

import java.util.List;

import moxy.MvpView;

import app.model.DateSelection;
import app.orders2.MessageModel;
import app.order3.Order;

/**
 * Pre-orders view
 */
public interface HotOrdersView2 extends MvpView {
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
     * Show progress bar
     */
    void showProgress();
    /**
     * Hide progress bar
     */
    void hideProgress();

    /**
     * Inactive pre-orders error
     */
    void showPreOrdersDisabledError();
    /**
     * Set message
     *
     * @param message Message
     */
    void showMessageBox(MessageModel message);

    /**
     * Set loaded data
     *
     * @param list Items
     * @param result Whether data has been loaded
     */
    void setOrdersLoaded(List<Order> list, boolean result);
    /**
     * Set filter
     *
     * @param ds Filter
     */
    void showFilterDialog(DateSelection ds);

    /**
     * Set orders
     *
     * @param list Orders
     */
    void showHotOrders(List<LatLngPoint> list);
}
