/*
 * Screen contract for paid shifts: buy and load progress toggles, confirmation and
 * not-enough-money dialogs, a balance, a message, a single MelvaLioModel, navigation to the bought
 * page, and two shift lists shown together.
 */
package app.mvp.view;

import java.util.List;

import app.common2.ErrorInfo;
import moxy.MvpView;
import melvalio.MelvaLioModel;

public interface PaidShiftsView extends MvpView {
    void goToBoughtPage();
    void hideBuyProgress();
    void hideProgress();
    void showBalance(ErrorInfo errorInfo);
    void showBuyProgress();
    void showConfirmationDialog();
    void showMessage(String message);
    void showNotEnoughMoneyDialog();
    void showMelvaLio(MelvaLioModel melvaLioModel);
    void showProgress();
    void showShiftLists(List<MelvaLioModel> delatedShiftList, List<MelvaLioModel> boughtShiftList);
}
