/*
 * Declares the calls a presenter makes on the rating screen: loading and paging shifts, showing
 * details and the header, opening dialogs, toggling a message box and a progress indicator, and
 * closing.
 */
package app.mvp.view;

import java.util.HashMap;
import java.util.List;

import app.common2.ErrorInfo;
import app.data.error.LeagueFeature;
import app.data.error.OrderInfo;
import moxy.MvpView;

public interface ProfRatingView extends MvpView {
    void showPaidShifts();

    void showShifts(int paramInt1, int paramInt2, List<LeagueFeature> paramList);

    void showDetails(LeagueFeature paramActivity2);

    /**
     * ProfRatingViewState stores the three integers, in this order, as mode, page and count.
     */
    void showProfRatingTableDialog(int paramInt1, int paramInt2, int paramInt3, HashMap paramHashMap);

    void showEditDialog(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, String paramString);

    void showLoadingProgress();

    void hideLoadingProgress();

    void updateDetails(LeagueFeature paramActivity2);

    void showErrorText(String paramString);

    void close();

    void showMessageBox();

    void showRating(ErrorInfo errorInfo);

    void hideMessageBox();

    void showOrderInfo(OrderInfo orderInfo);

    void setSelectedPosition(int position);

    /**
     * Shows the league header: its title and subtitle, the league, and the driver's points,
     * rating and place in it.
     */
    void showHeader(String title, String subtitle, int league, int points, int rating, int position);
}
