/*
 * Wraps a RegistrationAutoActivity and an action index in a Kotlin no-argument function, so one
 * class can serve several callbacks of that screen. Calling invoke runs the action that the index
 * picks on the stored activity and then returns Unit.INSTANCE.
 */
package app.ui.binding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.seltetia.android.pult.ui.screens.registration.RegistrationAutoActivity;

public final class RegistrationAutoCallback
implements Function0 {
    /**
     * Chooses the action in invoke; it is set once at construction.
     */
    public final int index;
    public final RegistrationAutoActivity activity;

    public RegistrationAutoCallback(RegistrationAutoActivity registrationAutoActivity, int index) {
        this.index = index;
        this.activity = registrationAutoActivity;
    }

    @Override
    public final Object invoke() {
        int action = this.index;
        RegistrationAutoActivity registrationAutoActivity = this.activity;
        // Indices 0 and 4 call performAction, index 3 asks the activity's presenter to
        // validateAndLoad, and 1, 2 and any other value, such as 9 or -1, call finish.
        switch (action) {
            default: {
                int marker = RegistrationAutoActivity.initMarker;
                registrationAutoActivity.finish();
                break;
            }
            case 4: {
                int marker = RegistrationAutoActivity.initMarker;
                registrationAutoActivity.performAction();
                break;
            }
            case 3: {
                int marker = RegistrationAutoActivity.initMarker;
                registrationAutoActivity.obtainPresenter().validateAndLoad();
                break;
            }
            case 2: {
                int marker = RegistrationAutoActivity.initMarker;
                registrationAutoActivity.finish();
                break;
            }
            case 1: {
                int marker = RegistrationAutoActivity.initMarker;
                registrationAutoActivity.finish();
                break;
            }
            case 0: {
                int marker = RegistrationAutoActivity.initMarker;
                registrationAutoActivity.performAction();
            }
        }
        return Unit.INSTANCE;
    }
}
