/*
 * Declares the screen actions a presenter can drive for an order auction list: closing with or
 * without a result, progress, message boxes, list visibility and content, filters, and opening one
 * order.
 */
package app.orders3;

import app.order3.Order;

import java.util.List;
import java.util.Map;

import moxy.MvpView;

public interface OrdersAuctionView extends MvpView {
  void closeWithOkResult();

  void close();

  void showMessageBoxWithError();

  void showProgress();

  void hideProgress();

  void showMessageBoxInfo();

  void setItems(List items);

  void showList();

  void hideList();

  void setFilters(Map filters);

  void hideMessageBox();

  void showAuctionDetails(Order order);
}
