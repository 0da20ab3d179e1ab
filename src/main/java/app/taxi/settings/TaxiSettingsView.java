/*
 * Moxy view contract for a taxi settings screen, through which a presenter drives loading and
 * saving progress, content and message box visibility, radius and color selection, messages and
 * dialogs. TaxiSettingsViewState implements every call, recording each as a command so views
 * attached later can be brought up to date.
 */
package app.taxi.settings;

import java.util.List;

import moxy.MvpView;

public interface TaxiSettingsView extends MvpView {
    void closeIfDialog();

    void hideContent();

    void hideLoadingProgress();

    void hideMessageBox();

    void hideSavingProgress();

    void setColorSelection(int selectedColor, int color1, int color2);

    void setOverlayEnabled(boolean enabled, boolean animated);

    void setRadiusValue(float radius);

    void setSaveEnabled(boolean enabled, boolean animated);

    void showCannotSaveDialog();

    void showContent();

    void showLoadingProgress();

    void showMessage(String text);

    void showMessageBox();

    void showRadiusSelection();

    void showRadiusValues(List<app.firebase.status.SettingsItem> radiusValues);

    void showSavedMessage();

    void showSavingProgress();

    void showSearchResults(List<app.settings3.NamedOption> colorsList, List<Integer> radiusList, int text);

    void showSuspendIlsDialog();
}
