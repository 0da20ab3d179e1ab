package app.view.interview;

import java.util.List;

import moxy.MvpView;

import app.common2.ErrorInfo;

/**
 * Interview (pass) view
 */
public interface PassInterviewView extends MvpView {
    /**
     * Show status
     *
     * @param str Status
     */
    void showError(String str);
    /**
     * Show answer sent status
     */
    void showAnswersSent();
    /**
     * Refresh list
     */
    void refreshList();
    /**
     * Show progress bar
     */
    void showSendingProgress();
    /**
     * Show field for answers
     */
    void showTextAnswer();

    /**
     * Show list of items
     *
     * @param list Items
     */
    void showAnswers(List list);

    /**
     * Show send status
     *
     * @param msg Status
     */
    void showSendingMessage(String msg);

    /**
     * Hide progress bar
     */
    void hideSendingProgress();

    /**
     * Show field question
     *
     * @param info Question title
     */
    void showQuestion(ErrorInfo info);

    /**
     * Set questions
     *
     * @param list Questions
     */
    void showQuestions(List list);
    /**
     * Close view
     */
    void close();
}
