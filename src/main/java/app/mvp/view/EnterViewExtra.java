/*
 * Declares the calls a Moxy view accepts for a screen that switches between loader, empty, retry
 * and cancel states and shows a hint, a message, a QR code detail, an item at an index and three
 * lists.
 */
package app.mvp.view;

import java.util.List;

import app.model5.LocationInfo;
import app.model5.QrCode;
import app.coroutines3.SelectableItem;
import moxy.MvpView;

public interface EnterViewExtra extends MvpView {

    void showLoader();
    void showDetails(String hint, QrCode qrCode);
    void hideLoader();
    void showEmpty();
    void showRetry();
    void hideRetry();
    void showHint();
    void showCancel();
    void hideCancel();
    void showMessage(String text);
    void showItemAt(LocationInfo locationInfo, int index);
    void showLists(List<LocationInfo> allOrders, List<QrCode> activeOrders, List<SelectableItem> finishedOrders);
    void showClose();
    void showOpen();

}
