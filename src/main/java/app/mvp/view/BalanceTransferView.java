/*
 * Declares the calls a presenter makes on a balance transfer screen: loading, a counter,
 * confirmation, error and result display, messages, and closing on success.
 */
package app.mvp.view;

import app.common2.ErrorInfo;
import moxy.MvpView;

public interface BalanceTransferView extends MvpView {
    void showSuccessfulMessageAndClose();

    void setCounter(int i);

    void showBalanceTransferLoading();

    void hideBalanceTransferLoading();

    void showTransferError(ErrorInfo errorInfo);

    void showTransferConfirmation();

    void showTransferResult(ErrorInfo errorInfo);

    void showMessage(String str);
}
