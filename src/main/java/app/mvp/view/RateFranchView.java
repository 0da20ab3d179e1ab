/*
 * Moxy view contract for a question screen: loading and message-box toggles, a question list or
 * empty notice, messages, a success notice and closing.
 */
package app.mvp.view;

import java.util.List;

import moxy.MvpView;

public interface RateFranchView extends MvpView {

    void close();
    void hideLoadingProgress();
    void hideMessageBox();
    void showLoadingProgress();
    void showMessage(String param);
    void showMessageBox();
    void showNoQuestionsMessage();
    void showQuestions(List param);
    void showSuccessMessage();
}
