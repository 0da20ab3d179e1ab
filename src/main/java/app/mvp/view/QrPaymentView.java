package app.mvp.view;

import android.graphics.Bitmap;

import app.common2.ErrorInfo;
import app.maps.util.PaymentType;
import app.model.TripSummary;
import moxy.MvpView;

/**
 * Every method needs a matching override in QrPaymentViewState, which implements this interface;
 * adding one here without it fails to compile.
 */
public interface QrPaymentView extends MvpView {
   void showQrPayStatusProgress();

   /**
    * Error, warning and info messages take a string resource id, while showMessage and
    * showPaymentMessage take ready text.
    */
   void showErrorMessage(int messageResId);

   void showQrPayStatusButton();

   void showAddSecondPayment(long orderId, int totalAmount, int firstAmount, int secondAmount, PaymentType firstType, PaymentType secondType);

   void setOrderId(long orderId);

   void setCloseOrderEnabled(boolean enabled);

   void hideQrPayStatusProgress();

   void showWarningMessage(int messageResId);

   void showQrCodeProgress();

   void showEditPayment(long orderId, int totalAmount, int firstAmount, int secondAmount, int limit, PaymentType firstType, PaymentType secondType, boolean firstEditable, boolean secondEditable, boolean removable);

   void setBankCardAvailable(boolean available);

   void showQrPaymentNotFoundError();

   void showQrPayStatusSuccess();

   void showConfirmationDialog(int firstAmount, int secondAmount, PaymentType firstType, PaymentType secondType, boolean split);

   void setCashAvailable(boolean available);

   void showTripSummary(TripSummary summary);

   void showMessage(String message);

   void showQrPayStatusWaiting();

   void showInfoMessage(int messageResId);

   void hideQrCodeProgress();

   void hideProgress();

   void showProgress();

   void showPaymentMessage(String message);

   void hidePayWithQrButton();

   void showPayWithQrButton();

   void setTicketMode();

   void showQrCode(Bitmap qrCode);

   void showBankCardAmountExceedError();

   void showError(ErrorInfo error);

   void hideQrPayStatusButton();

   /** Shows the amount the server asks for when a ticket payment falls short. */
   void showRequiredAmount(int amount);

   /** Marks the ticket as sent, so it is not paid a second time. */
   void setTicketSent(boolean sent);
   /** The wait is over its limit and nothing is paid yet: the limit is to be paid by QR. */
   void setQrPayStepTwo(int waitLimit);
   /** The wait is over its limit after a part was paid: the QR payment status is to be checked. */
   void setQrPayStepThree(int waitLimit);
   /** Whether the screen offers the car's other payment setting. */
   void setCarSettingEnabled(boolean enabled);
}
