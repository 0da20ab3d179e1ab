/*
 * Declares the calls the hot-orders pool presenter makes on its Moxy view: show or hide progress,
 * list, message box and refresh button, push order lists and data, open order details, track
 * selections and run callbacks. OrdersPoolHotViewState implements it to record each call as a
 * command before forwarding it to the attached views.
 */
package app.dispatch3;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

import moxy.MvpView;

import app.order3.Order;
import app.orders2.HotOrderData;
import app.util4.OrderAction;

public interface OrdersPoolHotView extends MvpView {
        void showFullDetailingUnavailableMessage();

        void requireShowMap();

        void hideTypeAutoFilterButton();

        void showOpenShiftDialog();

        void hideFullDetailingUnavailableMessage();

        void hideRefreshButton();

        void showProgress();

        void hideProgress();

        void close();

        void showMessageBox();

        void showOrderId(long orderId);

        void enableRefreshButton();

        void hideMessageBox();

        void setItems(List<Order> items);

        void refreshListOnce();

        void showList();

        void hideList();

        void showMessageBoxText();

        void showData(HotOrderData data);

        /**
         * The position and the list of integers are passed through unchanged by
         * OrdersPoolHotViewState, which stores them in a ListViewCommand for replay.
         */
        void updateItems(int position, List<Integer> items);

        void showOrderDetails(Order order, OrderAction action);

        void setSelectedItems(Set<Integer> selectedItems);

        /**
         * OrdersPoolHotViewState wraps this callback in a FunctionViewCommand with type 0, which
         * is the branch whose apply casts back to OrdersPoolHotView.
         */
        void performAction(Function1<? super Boolean, kotlin.Unit> action);
}
