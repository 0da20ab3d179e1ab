/*
 * Kotlin no-argument function bound to a RegistrationDriverActivity; its index picks which
 * presenter handler invoke calls, and invoke returns Unit.INSTANCE.
 */
package app.ui.binding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity;

public final class RegistrationDriverCallback
implements Function0 {
    public final int index;
    public final RegistrationDriverActivity activity;

    public RegistrationDriverCallback(RegistrationDriverActivity registrationDriverActivity, int index) {
        this.index = index;
        this.activity = registrationDriverActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            // Any index other than 0, such as 1 or 5, reaches onSecondaryAction, and only 0 calls
            // onPrimaryAction; the presenter is fetched through obtainPresenter on each call.
            default: {
                int marker = RegistrationDriverActivity.initMarker;
                this.activity.obtainPresenter().onSecondaryAction();
                break;
            }
            case 0: {
                int marker = RegistrationDriverActivity.initMarker;
                this.activity.obtainPresenter().onPrimaryAction();
            }
        }
        return Unit.INSTANCE;
    }
}
