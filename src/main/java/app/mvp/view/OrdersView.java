/*
 * Declares the screen calls for an orders list: visibility of the list, progress, message box and
 * refresh button, and setting the orders.
 */
package app.mvp.view;

import java.util.List;

import moxy.MvpView;

public interface OrdersView extends MvpView {
   void showRefreshOrderButton();

   void hideMessageBox();

   void hideProgress();

   void showProgress();

   void showEmptyMessage();

   void setOrders(List orders);

   void hideList();

   void showList();

   void showErrorMessage();

   void hideRefreshOrderButton();
}
