/*
 * Carries a fragment list together with a current status for either registration view. Mode 0 is
 * tagged RegistrationAutoView_current_fragment and calls showFragments on a RegistrationView. Mode
 * 1 is tagged RegistrationDriverView_current_fragment and calls setFormItems on a
 * RegistrationDriverView. With AddToEndSingleTag, a newer command replaces any older one carrying
 * the same tag.
 */
package app.driver.registration;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public final class ShowFragmentsCommand extends ViewCommand {
    public final int mode;
    public final List fragments;
    public final RegistrationStatus fragment;

    public ShowFragmentsCommand(List fragments, RegistrationStatus fragment, int mode) {
        super(mode == 1 ? "RegistrationDriverView_current_fragment" : "RegistrationAutoView_current_fragment", AddToEndSingleTagStrategy.class);
        this.mode = mode;
        this.fragments = fragments;
        this.fragment = fragment;
    }

    @Override 
    public final void apply(MvpView mvpView) {
        switch (mode) {
            case 0:
                ((RegistrationView) mvpView).showFragments(this.fragments, this.fragment);
                break;
            default:
                ((RegistrationDriverView) mvpView).setFormItems(this.fragments, this.fragment);
                break;
        }
    }
}
