/*
 * Touch listener that ends slider stepping: on ACTION_UP or ACTION_CANCEL it cancels the job in
 * the fragment's uiHelper field, which LongClickHandler starts. Both modes run the same steps.
 */
package app.taxi.settings;

import android.view.MotionEvent;
import android.view.View;

import kotlinx.coroutines.Job;

import ru.seltetia.android.pult.ui.screens.ap_settings.v2.APSettTaxiFragmentV2;

public final class TouchHandler implements View.OnTouchListener {
    public final int mode;
    public final APSettTaxiFragmentV2 fragment;

    public TouchHandler(APSettTaxiFragmentV2 aPSettTaxiFragmentV2, int mode) {
        this.mode = mode;
        this.fragment = aPSettTaxiFragmentV2;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                // Lifting the finger or losing the touch ends stepping.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    APSettTaxiFragmentV2 aPSettTaxiFragmentV2 = this.fragment;
                    Job job2 = aPSettTaxiFragmentV2.uiHelper;
                    // The field is null until a long press has started a job. It is not cleared
                    // after cancel, so a later release cancels the same finished job again, which
                    // a coroutine Job ignores.
                    if (job2 != null) {
                        job2.cancel(null);
                    }
                }
                // Returning false leaves the event unconsumed, so the view still runs its own
                // click and long-click handling.
                return false;
            default:
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    APSettTaxiFragmentV2 aPSettTaxiFragmentV22 = this.fragment;
                    Job job22 = aPSettTaxiFragmentV22.uiHelper;
                    if (job22 != null) {
                        job22.cancel(null);
                    }
                }
                return false;
        }
    }
}
