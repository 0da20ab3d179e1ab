/*
 * Declares the calls made on a withdrawal screen. It has show and hide pairs for withdraw
 * progress, loading progress and the message box. It also has text messages at info, warning and
 * error level, an amount, a balance result, a one-time success notice and a request to focus the
 * amount field. WithdrawSenimViewState implements it.
 */
package app.mvp.view;

import moxy.MvpView;

import app.common2.ErrorInfo;

public interface WithdrawSenimView extends MvpView {
    public abstract void showWithdrawOk();

    public abstract void showWithdrawProgress();

    public abstract void hideWithdrawProgress();

    public abstract void showLoadingProgress();

    public abstract void focusOnAmount();

    public abstract void hideLoadingProgress();

    public abstract void showMessageBox();

    public abstract void hideMessageBox();

    public abstract void showInfo(String param0);

    public abstract void showAmount(ErrorInfo param0);

    public abstract void showWarning(String param0);

    public abstract void showError(String param0);

    /** The balance the withdrawal platform holds, as the server answered it. */
    public abstract void showBalance(app.data.result.ExtendedStatusResult param0);
}
