/*
 * Moxy view contract for a shift screen: lists of orders, regions and zones, status and price
 * display, button states, messages, error dialogs and closing.
 */
package app.mvp.view;

import java.util.List;

import app.common2.ErrorInfo;
import moxy.MvpView;

public interface ShiftView extends MvpView {

    void close();

    void setButtonsEnabled(boolean param);

    /**
     * Reached through PaymentPriceCommand with kind 0, which stores the call for replay.
     */
    void setPriceDisplay(int param1, boolean param2);

    void setSubmitEnabled(boolean param);

    void showLoadZoneErrorDialog();

    void showMessage(String param);

    void showOrders(List param);

    void showRegions(List param);

    void showSavedMessage();

    void showShiftInfo(ErrorInfo param);

    void showShiftOpenedError();

    void showStatus(int param);

    void showZones(List param);
}
