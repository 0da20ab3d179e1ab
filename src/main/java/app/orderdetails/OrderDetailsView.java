package app.orderdetails;

import orderdetails.TimerButtonState;
import java.util.List;

import app.geo2.LatLngPoint;
import app.maps.util.OrderStatus;
import app.maps.util.PaymentType;
import app.order3.Order;
import waitingview.WaitingViewState;

import moxy.MvpView;

/**
 * Every method here is mirrored by an override in OrderDetailsViewState that queues a command and
 * forwards the call. Adding or changing a method needs the matching override there.
 */
public interface OrderDetailsView extends MvpView {

    void showOrderAmount(long total);

    void showOrderDiscount(long total);

    void showPriteNiaEditProgress();

    /**
     * Delivered only to views attached when it is called; it is not replayed on reattach.
     */
    void showStopWaitingConfirmation();

    void setEditable(boolean editable);

    void showGruzOrderTimer();

    void showOrderTime(long total);

    void showOrderStatus(Order order);

    void setProgress(int position, int total);

    void showPaymentOptions(OrderStatus status, long total, PaymentType type);

    void showPaidEditProgress();

    void setPaymentEnabled(boolean enabled);

    /**
     * Like showStopWaitingConfirmation, this is not kept for views that attach later.
     */
    void showChoiceWhoCall();

    void showOrderDetails(Order order);

    void showOrderWithFlags(Order order, boolean crew, boolean driver);

    void showLoadingOrderProgress();

    void setExecutingProgress();

    void showExecutingProgress();

    void showImage(WaitingViewState request);

    void showLoadingOrderMessage();

    void showOrderItems(long id, List document);

    void showTitle(String request);

    void showOrderState(LatLngPoint request);

    void setButtonsEnabled(boolean enabled);

    void showPriteNiaEditDialog();

    void showOrderStatusInfo(Order order);

    void showCount(int value);

    void showInterval(TimerButtonState units, long interval, long metadata);

    void showMessage(String message);

    void showOrderDeadline(long interval);

    /**
     * The paid waiting edit was saved. Like showStopWaitingConfirmation, it is not kept for views
     * that attach later.
     */
    void showWaitingEdited();

    void copyOrderId(long orderId);

    /** Enables the button that asks for the order's link, off while the request runs. */
    void setLinkButtonEnabled(boolean enabled);

    /** Opens the order's link in a browser. */
    void openLink(String url);

    /** Shows the order's pick-up point in a map app. */
    void openOrderMap(Order order);

    /** Lists the rules the order falls under. */
    void showOrderRules(Order order);

    /** Lists the order's points, marking the one at {@code anchor}. */
    void showOrderAddresses(long orderId, int anchor);

    /** Shows the order's history: when it was made, taken, started and finished. */
    void showOrderHistory(long orderId);

    /** Warns that a child travels on the order before the driver claims it. */
    void showChildOrderWarning();

    /** Asks whether to claim a detention (paid idle time) on the order. */
    void showDetentionClaim(long orderId);
}
