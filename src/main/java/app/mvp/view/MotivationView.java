/*
 * Declares the calls a presenter makes on a motivation screen: show detailing data with a
 * schedule, and toggle a progress indicator and a message box.
 */
package app.mvp.view;

import app.database.DetailingData;
import app.planning.RecalcSchedule;
import moxy.MvpView;

public interface MotivationView
        extends MvpView {

    void showMotivation(DetailingData detailingData, RecalcSchedule recalcSchedule);
    void showMotivationMessageBox();
    void showMotivationProgress();
    void hideMotivationProgress();
    void hideMotivationMessageBox();

}
