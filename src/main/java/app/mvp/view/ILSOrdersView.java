/*
 * Declares what a presenter can tell the orders screen to do: show and hide two progress
 * indicators, the open shift dialog and order details, show dialogs, errors, messages, the order
 * list, a selected position, an order summary and one order with its action, and close.
 */
package app.mvp.view;

import java.util.List;

import moxy.MvpView;

import app.common2.ErrorInfo;
import app.order3.Order;
import app.util4.OrderAction;

public interface ILSOrdersView extends MvpView {
    void showConfirmProgress();

    void showConfirmationDialog();

    void showOrderDetails(long orderId);

    void showOrderError(String errorText);

    void showOpenShowProgress();

    void showFraudBlockActiveDialog();

    void showOpenShiftDialog();

    void showCantTakeOrderAfterOpenShiftError();

    void hideConfirmProgress();

    void hideOpenShowProgress();

    void showOrdersMessage(String message);

    void close();

    void showOrderSummary(ErrorInfo error);

    void showSelectedPosition(int position);

    void showOrderList(List orderList);

    void hideOpenShiftDialog();

    void hideOrderDetails(long orderId);

    void showOrderItem(Order item, OrderAction action);
}
