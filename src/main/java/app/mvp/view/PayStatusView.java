/*
 * Declares the calls a payment status screen takes: QR code and pay status display, load errors,
 * progress, the order timer and timeout, messages, order details and untyped record lists.
 */
package app.mvp.view;

import java.util.List;

import app.common2.ErrorInfo;
import moxy.MvpView;

public interface PayStatusView extends MvpView {
   void setQrCodeVisible(boolean enabled);

   void showLoadError();

   void hideLoadError();

   void setOrderTimer(long orderId);

   void showMessage(String message);

   void hideQrCode();

   void showOrderDetails(ErrorInfo error);

   void hideFullscreenProgress();

   void showFullscreenProgress();

   void showQrPayStatus();

   void showRecords(List items);

   void showOrderTimeout(long amount);

   void hideOrderList();

   void clearOrderList();

   void setLoadingVisible(boolean visible);

   void hideQrPayStatus();
}
