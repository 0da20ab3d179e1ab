/*
 * Click listener for a RegistrationULBirzhaActivity that passes the activity and one of two
 * hard-coded web form addresses to LayerHelper.openLink. The index set at construction picks which
 * address is used.
 */
package app.ui.binding;

import android.view.View;

import app.common2.AppLinks;
import app.common2.LayerHelper;
import ru.seltetia.android.pult.ui.screens.registration.RegistrationULBirzhaActivity;

public final class RegistrationULBirzhaClickListener
implements View.OnClickListener {
    /**
     * Selects which of the two addresses onClick passes on; it is set once at construction.
     */
    public final int index;
    public final RegistrationULBirzhaActivity activity;

    public RegistrationULBirzhaClickListener(RegistrationULBirzhaActivity registrationULBirzhaActivity, int index) {
        this.index = index;
        this.activity = registrationULBirzhaActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.index;
        RegistrationULBirzhaActivity registrationULBirzhaActivity = this.activity;
        // Index 0 uses the first address; every other index, such as 1 or -3, uses the second, so
        // an unexpected index still opens a form instead of failing.
        switch (action) {
            default: {
                int marker = RegistrationULBirzhaActivity.initMarker;
                (AppLinks.INSTANCE).getClass();
                LayerHelper.openLink(registrationULBirzhaActivity, "https://docs.google.com/forms/d/EXAMPLE_FORM_ID_B/viewform?edit_requested=true");
                break;
            }
            case 0: {
                int marker = RegistrationULBirzhaActivity.initMarker;
                (AppLinks.INSTANCE).getClass();
                LayerHelper.openLink(registrationULBirzhaActivity, "https://docs.google.com/forms/d/EXAMPLE_FORM_ID_A/viewform?edit_requested=true");
            }
        }
    }
}
