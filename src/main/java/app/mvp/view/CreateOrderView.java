/*
 * Declares the calls a presenter makes on the order-creation screen: progress and error states,
 * order, payment and price details, item lists, step and page changes, and closing. Because it
 * extends MvpView, CreateOrderViewState implements the same methods, records each call as a
 * command and forwards it to every attached view, so an implementation only has to render each
 * call it receives.
 */
package app.mvp.view;

import app.order3.ConfigInfo;
import java.util.ArrayList;

import app.address2.AddressEntity;
import app.build.BlockStatus;
import app.common2.ErrorInfo;
import app.coroutines3.OrderAction;
import app.maps.util.PaymentType;
import moxy.MvpView;

public interface CreateOrderView extends MvpView {
    void showReloadOrderError();

    /**
     * The int travels with the list into one recorded command, so a view that attaches later gets
     * both back together.
     */
    void showOrderItems(int i, java.util.List list);

    void showItemList(java.util.List list);

    void showLoadOrderError();

    void showLoadOrderFailure();

    void showCalculatingError();

    void focusOnPhoneNumber();

    void setPage(int i);

    void showAddOrderError();

    void showCalculatingErrorDialog();

    void setCartItem(int i, app.order3.ConfigInfo configinfo);

    void showFullscreenProgress();

    void showMessage(java.lang.String s);

    void showOrderSummary(OrderAction orderaction, BlockStatus blockstatus, boolean flag, boolean flag1, boolean flag2);

    void showStep(int i);

    /**
     * Views receive the amounts first and the payment types after them, while the recorded command
     * is built with the types first.
     */
    void showPriceChange(int i, int j, PaymentType paymenttype, PaymentType paymenttype1, boolean flag);

    void showAddOrderProgress();

    void setSubmitEnabled(boolean flag);

    void showEditingSuccess();

    void showAddAddressProgress();

    void showAddOrderProgressDialog();

    void showFullscreenLoading();

    void showOrder(ErrorInfo errorinfo);

    void setSaveEnabled(boolean flag);

    void showTitle(java.lang.String s);

    void showOrderStatus(ErrorInfo errorinfo);

    void showCustomerName(java.lang.String s);

    void showOptions(java.util.List list);

    void showPaymentMethod(ErrorInfo errorinfo);

    void showAddressSaveProgress();

    void showError(java.lang.String s);

    void showItemQuantity(AddressEntity addressentity, int i);

    void setSelectedIds(int ai[], boolean flag);

    void showSubmittedOrder(OrderAction orderaction, BlockStatus blockstatus, ArrayList arraylist, int i, app.order3.ConfigInfo configinfo, boolean flag);

    void showAddOrderFailure();

    void showOrderInfo(app.coroutines3.PriceStatus orderinfo);

    void hideProgress();

    void hideKeyboard();

    /** Closes the screen, showing [error] first when there is one. */
    void close(ErrorInfo error);
}
