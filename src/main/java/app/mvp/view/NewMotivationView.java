/*
 * Declares the screen operations a presenter can call for this view: black-list errors, a message
 * box, progress, error info and two lists of payment plans.
 */
package app.mvp.view;

import java.util.List;

import moxy.MvpView;

import app.common2.ErrorInfo;
import app.planning.PaymentPlan;

public interface NewMotivationView extends MvpView {

    void showBlackListError();

    void showBlackListErrorMessage();

    void showMessageBox();

    void showErrorInfo(ErrorInfo errorInfo);

    void showProgress();

    void hideProgress();

    void hideMessageBoxDialog();

    void showItemLists(List<PaymentPlan> actionItems, List<PaymentPlan> selectedItems);

    void hideMessageBox();
}
