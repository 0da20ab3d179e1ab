package app.view.orders;

import java.util.List;

import moxy.MvpView;

/**
 * Every call passes through MinimalkasViewState. Paired show/hide methods share a tag there, so a
 * view attaching later gets only the latest call of each pair.
 */
public interface MinimalkasView
    extends MvpView
{
    void showBlackListError();

    void showFilter();

    void hideBlackListError();

    void hideErrorLoadingDialog();

    void showClassFilterVisibility();

    void hideClassFilterVisibility();

    void hideFilter();

    void updateRange(final int first, final int second);

    void showErrorLoadingDialog();

    void showItems(final int index, final List items);

    void showProgress();

    void hideProgress();

    void showErrorMessage(final String message);

    /** Tells that some of the driver's minimal-fare zones are off. */
    void showZonesWarning();

    void hideZonesWarning();

    /** Tells that the minimal fares are in force for the driver. */
    void showActive();

    /** Tells that the minimal fares are not in force for the driver. */
    void showInactive();

}
