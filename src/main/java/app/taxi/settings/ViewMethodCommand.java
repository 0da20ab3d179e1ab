/*
 * View command without arguments whose index alone chooses which view type the view is cast to and
 * which method is called on it; the caller supplies the tag and the replay strategy.
 */
package app.taxi.settings;

import app.torderel.InspectionView;
import app.chat.ui.ChatView;
import app.confirm.ConfirmFormView;
import app.confirm.ConfirmView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

public final class ViewMethodCommand extends ViewCommand {
    public final int methodIndex;

    /**
     * Tag and strategy come from the call site, so two commands with the same index can be
     * replayed differently.
     */
    public ViewMethodCommand(int methodIndex, String tag, Class strategy) {
        super(tag, strategy);
        this.methodIndex = methodIndex;
    }

    @Override // moxy.viewstate.ViewCommand
    public final void apply(MvpView mvpView) {
        // Index ranges: 0–9 TaxiSettingsView, 10–12 ConfirmView, 13–19 ConfirmFormView, 20–23
        // InspectionView. 24 and above, and any negative index, go to ChatView, and everything
        // past 28 hits the default.
        switch (this.methodIndex) {
            // TaxiSettingsView show and hide pairs sit at scattered indexes: message box 6 shows
            // and 0 hides, loading progress 7 and 1, saving progress 2 and 9.
            case 0:
                ((TaxiSettingsView) mvpView).hideMessageBox();
                break;
            case 1:
                ((TaxiSettingsView) mvpView).hideLoadingProgress();
                break;
            case 2:
                ((TaxiSettingsView) mvpView).showSavingProgress();
                break;
            case 3:
                ((TaxiSettingsView) mvpView).showSuspendIlsDialog();
                break;
            case 4:
                ((TaxiSettingsView) mvpView).showCannotSaveDialog();
                break;
            case 5:
                ((TaxiSettingsView) mvpView).showContent();
                break;
            case 6:
                ((TaxiSettingsView) mvpView).showMessageBox();
                break;
            case 7:
                ((TaxiSettingsView) mvpView).showLoadingProgress();
                break;
            case 8:
                ((TaxiSettingsView) mvpView).showSavedMessage();
                break;
            case 9:
                ((TaxiSettingsView) mvpView).hideSavingProgress();
                break;
            // The same method names recur across views, such as showProgress at 10, 14 and 21 and
            // showError at 12, 19 and 23. The index, not the name, decides which view must be
            // attached, and applying the command to any other view type throws ClassCastException.
            case 10:
                ((ConfirmView) mvpView).showProgress();
                break;
            case 11:
                ((ConfirmView) mvpView).hideProgress();
                break;
            case 12:
                ((ConfirmView) mvpView).showError();
                break;
            // ConfirmFormView: 14 and 15 are its progress pair, 16 and 17 are the two outcomes, 13
            // clears the form and 18 hides the keyboard.
            case 13:
                ((ConfirmFormView) mvpView).clearForm();
                break;
            case 14:
                ((ConfirmFormView) mvpView).showProgress();
                break;
            case 15:
                ((ConfirmFormView) mvpView).hideProgress();
                break;
            case 16:
                ((ConfirmFormView) mvpView).showConfirmed();
                break;
            case 17:
                ((ConfirmFormView) mvpView).showRejected();
                break;
            case 18:
                ((ConfirmFormView) mvpView).hideKeyboard();
                break;
            case 19:
                ((ConfirmFormView) mvpView).showError();
                break;
            // InspectionView: 21 and 22 are its progress pair, 23 shows an error and 20 closes it.
            case 20:
                ((InspectionView) mvpView).close();
                break;
            case 21:
                ((InspectionView) mvpView).showProgress();
                break;
            case 22:
                ((InspectionView) mvpView).hideProgress();
                break;
            case 23:
                ((InspectionView) mvpView).showError();
                break;
            case 24:
                ((ChatView) mvpView).setInputTextVisible();
                break;
            case 25:
                ((ChatView) mvpView).setListVisible();
                break;
            case 26:
                ((ChatView) mvpView).hideLoadingProgress();
                break;
            case 27:
                ((ChatView) mvpView).showLoadingError();
                break;
            case 28:
                ((ChatView) mvpView).hideTranslateModelDownloadError();
                break;
            // The fallback, reached by 29 and above and by every negative index, calls
            // updateTranslateModelDownloadingProgress.
            default:
                ((ChatView) mvpView).updateTranslateModelDownloadingProgress();
                break;
        }
    }
}
