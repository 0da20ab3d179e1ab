/*
 * Lists what a withdraw screen must offer a presenter: progress and message states, accounts,
 * limits, hints, an address, a title, link opening and closing. WithdrawTinkoffViewState
 * implements it and queues most calls for views that attach later. showAccounts and showLimits
 * take a raw ArrayList and a raw Pair, so their element types are not fixed here.
 */
package app.mvp.view;

import java.util.ArrayList;

import app.card.CardInfo;
import app.common2.ErrorInfo;
import kotlin.Pair;
import moxy.MvpView;

public interface WithdrawView extends MvpView {
    
    public abstract void showWithdrawOk();
    public abstract void showError(String message);
    public abstract void showMerchantNotFoundError();
    public abstract void showWithdrawProgress();
    public abstract void hideWithdrawProgress();
    public abstract void showLoadingProgress();
    public abstract void hideLoadingProgress();
    public abstract void showMessageBox();
    public abstract void showAccounts(ArrayList accounts);
    public abstract void showHint(String hint);
    public abstract void showLimits(Pair limits);
    public abstract void showAddress(ErrorInfo address);
    public abstract void showTitle(String title);
    public abstract void showSelectedAccount(CardInfo card);
    public abstract void openLink(String url);
    public abstract void hideContent();
    public abstract void showAlfaSmsHint();
    /** Closes the withdraw screen. */
    public abstract void close();
}
