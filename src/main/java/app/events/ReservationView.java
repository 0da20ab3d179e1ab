/*
 * Moxy view contract for the reservation screen. ReservationViewState implements it to record
 * calls and forward them, and the command classes in this package cast views to it before calling
 * these methods.
 */
package app.events;

import app.geo2.LatLngPoint;

import moxy.MvpView;

public interface ReservationView extends MvpView {
    void dismissMessageBox();

    void hideContent();

    void hideMessageBox();

    void hideProgress();

    void hideProgressDialog();

    void launchBarriersControl(String str);

    void openChat(String str);

    void selectDate(long j);

    /**
     * The two ints pass unchanged through the start and end fields of FeaturesViewCommand.
     */
    void selectTime(TimeSlot timeSlot, int i, int i2);

    void setButtonEnabled(boolean z);

    /**
     * Receives the zero-based spinner position, rebuilt from the hour step.
     */
    void setHourSelection(int i);

    void setLeftBlockedTime(int i);

    void setSelected(String str);

    void showCannotConnectDialog();

    void showConfirmationDialog();

    void showContent();

    void showError(String str);

    void showErrorMessageBox();

    void showIncorrectDate(String str, String str2);

    void showInfo(String str);

    void showLocation(LatLngPoint point2);

    void showMessageBox();

    void showProgress();

    void showProgressDialog();

    void showSavedMessage();

    void showSelectedAddress();

    void showSendTicketDialog(String str);
}
