package app.driver.registration;

import java.util.List;

import app.maps.util.AppType;
import app.maps.util.Country;
import app.registration.ErrorType;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * The driver registration's step commands: each shows one step of the flow, so they share one tag
 * and only the newest step is replayed to a view that attaches later. kind picks the method:
 * 0 showCountrySuggestion, 1 showCountrySelection, 2 showError, 3 showServiceSelection,
 * 4 showAuthorization, 5 showRegistrationForm, 6 showRegistrationStatus.
 */
public final class RegistrationStepCommand extends ViewCommand<RegistrationDriverView> {
    public final int kind;
    public final Object value;
    public final RegistrationStatus status;

    public RegistrationStepCommand(int kind, Object value, RegistrationStatus status) {
        super("RegistrationDriverView_step", AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.value = value;
        this.status = status;
    }

    @Override
    public final void apply(RegistrationDriverView view) {
        switch (kind) {
            case 0:
                view.showCountrySuggestion((Country) value);
                break;
            case 1:
                view.showCountrySelection();
                break;
            case 2:
                view.showError((ErrorType) value);
                break;
            case 3:
                view.showServiceSelection((Country) value);
                break;
            case 4:
                view.showAuthorization((AppType) value);
                break;
            case 5:
                view.showRegistrationForm((List) value, status);
                break;
            default:
                view.showRegistrationStatus(status);
                break;
        }
    }
}
