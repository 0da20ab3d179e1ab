/*
 * Long-press listener that restarts slider stepping on the fragment. It cancels the fragment's
 * current uiHelper job, if there is one, then starts a new SliderStepPollingJob in the fragment's
 * scope, passing false for mode 0 and true otherwise.
 */
package app.taxi.settings;

import android.view.View;

import app.coroutines.CoroutineLauncher;
import kotlinx.coroutines.Job;

import ru.seltetia.android.pult.ui.screens.ap_settings.v2.APSettTaxiFragmentV2;

public final class LongClickHandler implements View.OnLongClickListener {
    public final int mode;
    public final APSettTaxiFragmentV2 fragment;

    public LongClickHandler(APSettTaxiFragmentV2 aPSettTaxiFragmentV2, int mode) {
        this.mode = mode;
        this.fragment = aPSettTaxiFragmentV2;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0:
                APSettTaxiFragmentV2 aPSettTaxiFragmentV2 = this.fragment;
                Job job2 = aPSettTaxiFragmentV2.uiHelper;
                if (job2 != null) {
                    // Cancelling the stored job before replacing it keeps an earlier stepping job
                    // from running beside the new one once the reference is overwritten.
                    job2.cancel(null);
                }
                aPSettTaxiFragmentV2.uiHelper = new SliderStepPollingJob(aPSettTaxiFragmentV2, false).start(aPSettTaxiFragmentV2.scope);
                break;
            default:
                APSettTaxiFragmentV2 aPSettTaxiFragmentV22 = this.fragment;
                Job job22 = aPSettTaxiFragmentV22.uiHelper;
                if (job22 != null) {
                    job22.cancel(null);
                }
                aPSettTaxiFragmentV22.uiHelper = new SliderStepPollingJob(aPSettTaxiFragmentV22, true).start(aPSettTaxiFragmentV22.scope);
                break;
        }
        // Returning true consumes the long click, so the view does not also handle it as a normal
        // click.
        return true;
    }
}
