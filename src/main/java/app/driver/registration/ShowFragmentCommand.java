/*
 * Fragment command shared by both registration views, with mode picking both the tag and the
 * target. Mode 0 uses tag RegistrationAutoView_current_fragment and calls
 * RegistrationView.setFragment. Mode 1 uses RegistrationDriverView_current_fragment and calls
 * showFormState. Under AddToEndSingleTag, each tag keeps only its latest command.
 */
package app.driver.registration;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public final class ShowFragmentCommand extends ViewCommand {
    public final int mode;
    public final RegistrationStatus fragment;

    public ShowFragmentCommand(RegistrationStatus fragment, int mode) {
        // The tag is chosen by testing for 1, while apply dispatches by testing for 0.
        super(mode == 1 ? "RegistrationDriverView_current_fragment" : "RegistrationAutoView_current_fragment", AddToEndSingleTagStrategy.class);
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override 
    public final void apply(MvpView mvpView) {
        switch (mode) {
            case 0:
                ((RegistrationView) mvpView).setFragment(this.fragment);
                break;
            default:
                ((RegistrationDriverView) mvpView).showFormState(this.fragment);
                break;
        }
    }
}
