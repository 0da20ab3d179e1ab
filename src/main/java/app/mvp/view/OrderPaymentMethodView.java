/*
 * Declares what a presenter asks of the payment-method screen: amounts, available methods, split
 * payments, per-payment flags and ranges, the chosen card and closing; OrderPaymentMethodViewState
 * records and forwards each call.
 */
package app.mvp.view;

import app.common2.ErrorInfo;
import moxy.MvpView;

public interface OrderPaymentMethodView extends MvpView {
    void showPaymentAmount(int i);

    void showPaymentMethods(java.util.List<app.order.handlers.PaymentMethod> list);

    void showSplitPayments();

    void setPaymentEnabled(int i, boolean flag);

    void close();

    void showSplitPaymentsError();

    void showSelectedCard(ErrorInfo errorinfo);

    void setPaymentRange(int i, int j);

    void setPaymentFlag(int i, boolean flag);

    void showPaymentSplit(int i, int j, int k);

    void setPaymentOptions(boolean flag, boolean flag1);
}
