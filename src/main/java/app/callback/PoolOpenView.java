/*
 * Moxy view contract with list, progress, message, filter, dialog and close methods.
 * PoolOpenViewState implements it by recording each call as a view command and passing it on to
 * every attached view.
 */
package app.callback;

import java.util.List;
import java.util.Set;

import moxy.MvpView;

import app.order3.Order;

import app.util4.OrderAction;

public interface PoolOpenView extends MvpView {
    void close();

    void hideProgress();

    void refreshList();

    void showDialog(Order order, OrderAction orderAction);

    void showErrorMessage();

    void showHotOrders();

    void showMessageBoxTwo();

    void showOrderItems(List<Order> list);

    void showOrdersList();

    void showPoolIds(Set<Integer> set);

    void showProgress();

    void showSimpleMessage();

    void showTariffFilter();

    void showWarningMessage();

    void updateSelection(Set<Integer> set);
}
