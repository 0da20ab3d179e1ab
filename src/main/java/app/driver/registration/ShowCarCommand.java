/*
 * Moxy command tagged RegistrationDriverView_current_fragment with AddToEndSingleTag, so it
 * replaces the last driver fragment command. On apply, mode 0 shows the phone step for the
 * Country, and any other mode shows the phone-code step.
 */
package app.driver.registration;

import app.maps.util.Country;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public final class ShowCarCommand extends ViewCommand {
    public final int mode;
    public final Country car;

    public ShowCarCommand(Country car, int mode) {
        super("RegistrationDriverView_current_fragment", AddToEndSingleTagStrategy.class);
        this.mode = mode;
        this.car = car;
    }

    @Override 
    public final void apply(MvpView mvpView) {
        // Only 0 selects showPhone; every other value, including negatives, falls through to
        // showPhoneCode.
        switch (mode) {
            case 0:
                ((RegistrationDriverView) mvpView).showPhone(this.car);
                break;
            default:
                ((RegistrationDriverView) mvpView).showPhoneCode(this.car);
                break;
        }
    }
}
