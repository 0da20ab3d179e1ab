package app.mvp.view;

import java.util.List;

import app.common2.ErrorInfo;
import moxy.MvpView;

public interface PayStatusView extends MvpView {
   void setPaymentEnabled(boolean enabled);

   void showRefreshButton();

   void hideRefreshButton();

   void setOrderId(long orderId);

   void showMessage(String message);

   void hideMessageBox();

   void showError(ErrorInfo error);

   void hideProgress();

   void showProgress();

   void showEmptyMessage();

   /**
    * Raw List: the element type isn't fixed by this interface, so implementations cast items
    * themselves.
    */
   void setItems(List items);

   void setAmount(long amount);

   void hideList();

   void showList();

   void setPayStatusVisible(boolean visible);

   void showErrorMessage();
}
