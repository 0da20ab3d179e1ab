package app.view.commands;

import app.events.ReservationView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

/**
 * Parameterless view command for the cargo settings view state (kinds 12 to 28, one GruzView
 * method each) and the reservation view state (kind 29). The caller supplies tag and strategy; the
 * kind picks the view type and the method, so a kind sent through the wrong view state throws
 * ClassCastException. Any unlisted kind lands in the kind 29 branch.
 */
public final class StateViewCommand extends ViewCommand {
    public final int kind;

    public StateViewCommand(int kind, String tag, Class strategy) {
        super(tag, strategy);
        this.kind = kind;
    }

    @Override // moxy.viewstate.ViewCommand
    public final void apply(MvpView mvpView) {
        switch (this.kind) {
            case 12:
                ((GruzView) mvpView).closeIfDialog();
                return;
            case 13:
                ((GruzView) mvpView).hideContentVisibility();
                return;
            case 14:
                ((GruzView) mvpView).hideMessageBox();
                return;
            case 15:
                ((GruzView) mvpView).updateHomeAddressState();
                return;
            case 16:
                ((GruzView) mvpView).hideLoadingProgress();
                return;
            case 17:
                ((GruzView) mvpView).hideRadiusSelection();
                return;
            case 18:
                ((GruzView) mvpView).showSavingProgress();
                return;
            case 19:
                ((GruzView) mvpView).showSuspendIlsDialog();
                return;
            case 20:
                ((GruzView) mvpView).showCannotSaveDialog();
                return;
            case 21:
                ((GruzView) mvpView).showContentVisibility();
                return;
            case 22:
                ((GruzView) mvpView).showMessageBox();
                return;
            case 23:
                ((GruzView) mvpView).resetHomeAddressState();
                return;
            case 24:
                ((GruzView) mvpView).showLoadingProgress();
                return;
            case 25:
                ((GruzView) mvpView).showPickAddressActivity();
                return;
            case 26:
                ((GruzView) mvpView).showRadiusSelection();
                return;
            case 27:
                ((GruzView) mvpView).showSavedMessage();
                return;
            case 28:
                ((GruzView) mvpView).hideSavingProgress();
                return;
            default:
                ((ReservationView) mvpView).showSelectedAddress();
                return;
        }
    }
}
