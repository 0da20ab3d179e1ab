/*
 * Declares the view contract for a settings screen, covering loading, saving, content, message
 * box, radius selection and search results. Calls on it go through a Moxy view state that records
 * each call as a command before forwarding it.
 */
package app.events;

import app.settings.ApSettingsState;
import java.util.List;
import moxy.MvpView;

/**
 * Presenters call these methods on the view state, which forwards each call to the attached views.
 * Because of this, every method returns void.
 */
public abstract interface ScreenView extends MvpView {
    void showSearchResults(List<app.settings3.NamedOption> items, List<Integer> searchResults, int searchOffset);

    void closeIfDialog();

    void showSuspendIlsDialog();

    void setLoading(boolean isLoading);

    void showCannotSaveDialog();

    void showLoadingProgress();

    void hideLoadingProgress();

    void showRadiusSelection();

    void showMessage(String message);

    void setSelectedIndex(int index);

    void showMessageBox();

    void hideContent();

    void showContent();

    /**
     * The view state sends this call as DispatchCommand code 0, so it is replayed to views that
     * attach later.
     */
    void setSettings(ApSettingsState apSettingsState);

    void showSavingProgress();

    void setItems(List<Integer> items);

    void hideSavingProgress();

    void showSavedMessage();

    void hideRadiusSelection();

    void hideMessageBox();

    void setButtonsEnabled(boolean enabled);
}
