/*
 * Delivers a LoginType to EnterView. Index 0 is stored as "set_login_type" with
 * AddToEndSingleStrategy and calls showPolicyText; index 1 is "show_offer_to_register" with
 * OneExecutionStateStrategy and calls showPolicy.
 */
package app.mvp.view;

import app.coroutines3.LoginType;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class LoginTypeCommand extends ViewCommand {
    public final LoginType loginType;
    public final int index;

    public LoginTypeCommand(LoginType loginType, int i) {
        // OneExecutionStateStrategy lets index 1 reach a view once and then drops it from the
        // queue, so a reattaching view does not get the offer again.
        super(i == 1 ? "show_offer_to_register" : "set_login_type", i == 1 ? OneExecutionStateStrategy.class : AddToEndSingleStrategy.class);
        this.index = i;
        this.loginType = loginType;
    }

    @Override
    public final void apply(MvpView view) {
        switch(this.index) {
            case 0:
                ((EnterView) view).showPolicyText(this.loginType);
                break;
            default:
                ((EnterView) view).showPolicy(this.loginType);
                break;
        }
    }
}
