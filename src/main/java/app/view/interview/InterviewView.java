package app.view.interview;

import java.util.List;

import moxy.MvpView;

import app.interview.model.Question;

/**
 * Surveys (list of) view
 */
public interface InterviewView extends MvpView {
    /**
     * Set surveys
     *
     * @param list Surveys
     */
    void showItems(List list);
    /**
     * Set questions
     *
     * @param question Questions
     */
    void showQuestion(Question question);
    /**
     * Show progress bar
     */
    void showProgress();
    /**
     * Hide progress bar
     */
    void hideProgress();
    /**
     * Show status
     *
     * @param str Status
     */
    void showMessage(String str);
    /**
     * Show message box
     */
    void showMessageBox();
    /**
     * Hide message box
     */
    void hideMessageBox();
    /**
     * Clear text in message box
     */
    void clearMessageBox();
    /**
     * Show content
     */
    void showContent();
    /**
     * Hide content
     */
    void hideContent();
    /**
     * Show that there are no surveys
     */
    void showEmpty();
}
