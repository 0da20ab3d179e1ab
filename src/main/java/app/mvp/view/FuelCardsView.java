/*
 * Declares what a presenter can ask of a fuel-card screen: the card list, count, limit and
 * balances, refill progress and outcome, a message box with error or info text, and a dialog for
 * entering a sum.
 */
package app.mvp.view;

import java.util.List;

import app.common2.ErrorInfo;
import moxy.MvpView;

public interface FuelCardsView
        extends MvpView {

    void showCardLimit(int limit);
    void showRefillError(String msg);
    void showRefillProgress();
    void showCardBalance(int cardNumber, int balance);
    void showRefillSuccess();
    void showCardCount(int count);
    void showCards(List list);
    void hideRefillProgress();
    void showMessageBox();
    void showCardDetails(ErrorInfo info);
    void showProgress();
    void hideProgress();
    void hideMessageBox();
    void showErrorText(String msg);
    void showCodedMessage(int code, String msg);
    void showInfoText(String msg);
    void clearMessageBox();
    void showEnterSumDialog();
    void hideEnterSumDialog();

}
