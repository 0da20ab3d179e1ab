/*
 * Passes an AppType to one of two views, always under AddToEndSingleTagStrategy. Index 0 is tagged
 * "EnterView_dialog_confirm_policy" and calls EnterView.showSettings; index 1 is tagged
 * "RegistrationDriverView_current_fragment" and calls RegistrationDriverView.showSelectedCountry.
 */
package app.mvp.view;

import app.driver.registration.RegistrationDriverView;
import app.maps.util.AppType;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public final class PolicyDialogCommand extends ViewCommand {
    public final int index;
    public final AppType policyDialog;

    public PolicyDialogCommand(AppType poilcyDialog, int i) {
        // A newer command with the same tag replaces the queued one, so only the latest AppType
        // per tag is replayed.
        super(i == 1 ? "RegistrationDriverView_current_fragment" : "EnterView_dialog_confirm_policy", AddToEndSingleTagStrategy.class);
        this.index = i;
        this.policyDialog = poilcyDialog;
    }

    @Override
    public final void apply(MvpView view) {
        switch(this.index) {
            case 0:
                ((EnterView) view).showSettings(this.policyDialog);
                break;
            default:
                ((RegistrationDriverView) view).showSelectedCountry(this.policyDialog);
                break;
        }
    }
}
