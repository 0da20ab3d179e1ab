/*
 * Moxy view command for view calls that take no arguments. The int kind alone picks which method
 * runs, while the caller supplies the tag and the strategy, so two callers may record the same
 * kind differently. Kinds 0 to 12 target a ReservationView, 13 to 26 a ScreenView, and 27, 28 and
 * every other value a TaxiSettingsView.
 */
package app.events;

import app.taxi.settings.TaxiSettingsView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

public final class IntViewCommand extends ViewCommand {
    /**
     * Picks the branch in apply. It has to match the type of the view the command is applied to,
     * because each branch casts the view and a mismatch throws ClassCastException.
     */
    public final int kind;

    public IntViewCommand(int i, String str, Class cls) {
        // Unlike the other commands here, the tag and the strategy are not derived from the kind.
        // ReservationViewState, for example, passes kind 8 with the tag
        // "SelectionSettingsReservationView_progress" and AddToEndSingleTagStrategy.
        super(str, cls);
        this.kind = i;
    }

    @Override
    public final void apply(MvpView mvpView) {
        switch (this.kind) {
            case 0:
                ((ReservationView) mvpView).showContent();
                return;
            case 1:
                ((ReservationView) mvpView).hideProgress();
                return;
            case 2:
                ((ReservationView) mvpView).hideMessageBox();
                return;
            case 3:
                ((ReservationView) mvpView).hideProgressDialog();
                return;
            case 4:
                ((ReservationView) mvpView).showCannotConnectDialog();
                return;
            case 5:
                ((ReservationView) mvpView).showConfirmationDialog();
                return;
            case 6:
                ((ReservationView) mvpView).hideContent();
                return;
            case 7:
                ((ReservationView) mvpView).dismissMessageBox();
                return;
            case 8:
                ((ReservationView) mvpView).showProgress();
                return;
            case 9:
                ((ReservationView) mvpView).showMessageBox();
                return;
            case 10:
                ((ReservationView) mvpView).showErrorMessageBox();
                return;
            case 11:
                ((ReservationView) mvpView).showProgressDialog();
                return;
            case 12:
                ((ReservationView) mvpView).showSavedMessage();
                return;
            // The ScreenView branches start here. The ReservationView branches end at 12, which is
            // the highest kind that ReservationViewState uses.
            case 13:
                ((ScreenView) mvpView).closeIfDialog();
                return;
            case 14:
                ((ScreenView) mvpView).showContent();
                return;
            case 15:
                ((ScreenView) mvpView).hideMessageBox();
                return;
            case 16:
                ((ScreenView) mvpView).hideLoadingProgress();
                return;
            case 17:
                ((ScreenView) mvpView).hideRadiusSelection();
                return;
            case 18:
                ((ScreenView) mvpView).showSavingProgress();
                return;
            case 19:
                ((ScreenView) mvpView).showSuspendIlsDialog();
                return;
            case 20:
                ((ScreenView) mvpView).showCannotSaveDialog();
                return;
            case 21:
                ((ScreenView) mvpView).hideContent();
                return;
            case 22:
                ((ScreenView) mvpView).showMessageBox();
                return;
            case 23:
                ((ScreenView) mvpView).showLoadingProgress();
                return;
            case 24:
                ((ScreenView) mvpView).showRadiusSelection();
                return;
            case 25:
                ((ScreenView) mvpView).showSavedMessage();
                return;
            case 26:
                ((ScreenView) mvpView).hideSavingProgress();
                return;
            // Kinds 27 and 28 call methods with the same names as ScreenView kinds 13 and 24, but
            // they need a TaxiSettingsView instance.
            case 27:
                ((TaxiSettingsView) mvpView).closeIfDialog();
                return;
            case 28:
                ((TaxiSettingsView) mvpView).showRadiusSelection();
                return;
            // Catches kind 29 and above, and also negative kinds; all of them end in
            // TaxiSettingsView.hideContent.
            default:
                ((TaxiSettingsView) mvpView).hideContent();
                return;
        }
    }
}
