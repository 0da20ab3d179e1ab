/*
 * Declares the calls made on a balance screen. It has show and hide pairs for the withdraw dialog,
 * withdraw progress, loading progress, the message box, the list and the detailing button. It also
 * has calls that pass data: an operation, a list of date pairs, a filtered list with its
 * DetailingParams, a page index, an amount and an error text. BalanceViewState implements it so
 * each call can be queued and replayed to views that attach later.
 */
package app.mvp.view;

import java.util.List;

import moxy.MvpView;

import app.common2.ErrorInfo;
import app.model3.OperationBase;
import app.order.adapter.DetailingParams;

public interface BalanceView extends MvpView {
    public abstract void showWithdrawOk();

    public abstract void showWithdrawExpayDialog();

    public abstract void allowShowDetailingBtn();

    public abstract void showAccount(OperationBase param0);

    public abstract void showItems(List<kotlin.Pair<java.util.Date, java.util.Date>> param0);

    public abstract void showWithdrawProgress();

    public abstract void showPage(int param0);

    public abstract void showFilteredList(List<OperationBase> param0, DetailingParams param1);

    public abstract void hideWithdrawExpayDialog();

    public abstract void showLoadingProgress();

    public abstract void hideLoadingProgress();

    public abstract void hideDetailingBtn();

    public abstract void showError(String param0);

    public abstract void showMessageBox();

    public abstract void showAmount(ErrorInfo param0);

    public abstract void hideMessageBox();

    public abstract void showMessage();

    public abstract void showList();

    public abstract void hideList();

    public abstract void hideWithdrawProgress();
}
