/*
 * Declares the commands a presenter sends to the order-closing screen: messages, order details and
 * editors, progress states for loading and closing, and the QR payment flow, which covers showing
 * or hiding the code, its button states and its payment status. CloseOrderViewState implements
 * every method and routes each call through Moxy's command queue before it reaches the attached
 * views.
 */
package app.closeorder;

import app.common2.ErrorInfo;
import app.order3.Order;

import android.graphics.Bitmap;

import java.util.List;

import moxy.MvpView;

public interface CloseOrderView extends MvpView
{
	void showErrorMessage(String message);

	void showCloseOrderProgress();

	void showQrCode(Bitmap qrBitmap);

	void setProgressVisible(boolean value);

	void writeOrderDetails(Order order);

	void showQrPayStatusProgress();

	void showQrPayStatusLoading();

	void showSendTicketAttention();

	void showQrPayStatusButton();

	void showQrCodeProgress();

	void showOrderParkingEditor(Order order);

	void showQrPayStatusButtonAlt();

	void showIncomeDetails(ErrorInfo errorInfo);

	void hideQrCode();

	void showLoadingOrderDialog();

	void showMessage(String message);

	void showEditOrderDialog(Order order);

	void setOrders(List orders);

	void showCloseOrderLoading();

	void showQrPaymentNotFoundError();

	void showLoadingOrderProgress();

	void showQrPayStatusWaiting();

	void showInfoMessage(String message);

	void showQrPayStatusSuccess();

	void setOrderLoading(boolean value);

	void showQrCodeLoading();

	void showPayWithQrButton();
}
