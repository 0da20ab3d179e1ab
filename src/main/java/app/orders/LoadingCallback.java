/*
 * Receiver of loading start and end signals and of an Order to display.
 */
package app.orders;

import app.order3.Order;

public interface LoadingCallback {
    void hideLoading();

    void showData(Order order);

    void showLoading();
}
