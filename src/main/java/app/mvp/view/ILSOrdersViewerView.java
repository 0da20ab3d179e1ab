/*
 * Declares what a presenter can ask of a screen of ILS orders: progress and errors, a flag and
 * toggles, a date and a day/month range, a ratio and a count, order lists and details, attention
 * and fraud dialogs, and closing.
 */
package app.mvp.view;

import java.util.Calendar;

import app.order3.Order;
import moxy.MvpView;

public interface ILSOrdersViewerView
        extends MvpView {

    void showIlsProgress();
    void setIlsFlag(int flag, boolean state);
    void showIlsError(int error);
    void showCantTakeOrderError();
    void syncIlsPositiveAction();
    void setIlsRange(int startDay, int startMonth, int endDay, int endMonth);
    void setIlsRatio(float ratio, int value);
    void showIlsMessage(String msg);
    void close();
    void setIlsDate(Calendar date);
    void setIlsToggles(boolean accepted, boolean discarded);
    void showIlsOrders(Order order);
    void showIlsOrderDetails(Order order);
    void hideIlsProgress();
    void showOrderChangedAttention();
    void setIlsCount(int count);
    void showIlsList(Order order);
    void showFraudDetectedDialog();

}
