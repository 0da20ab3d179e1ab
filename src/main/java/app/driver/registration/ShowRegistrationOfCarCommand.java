/*
 * One-off Skip command tagged show_registration_of_car that carries brand, model, an int and an
 * AppType. It passes them unchanged to RegistrationDriverView.showRegistrationData in that order,
 * so a view attaching later does not receive them.
 */
package app.driver.registration;

import app.maps.util.AppType;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

public final class ShowRegistrationOfCarCommand extends ViewCommand {
    public final String brand;
    public final int details;
    public final String model;
    public final AppType year;

    /**
     * The constructor takes model before details, and apply passes the values in that same order.
     */
    public ShowRegistrationOfCarCommand(String brand, String model, int details, AppType appType) {
        super("show_registration_of_car", SkipStrategy.class);
        this.brand = brand;
        this.model = model;
        this.details = details;
        this.year = appType;
    }

    @Override
    public final void apply(MvpView mvpView) {
        ((RegistrationDriverView) mvpView).showRegistrationData(this.brand, this.model, this.details, this.year);
    }
}
