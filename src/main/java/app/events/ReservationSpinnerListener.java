/*
 * Spinner listener that turns the selected position into a step on the reservation presenter and
 * then sends the position back through the presenter's view state. Kind 0 sets the hour step in
 * units of 500; any other kind sets the minute step in units of 10. When nothing is selected, both
 * steps stay as they are.
 */
package app.events;

import android.view.View;
import android.widget.AdapterView;

import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiReservationFragment;
import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiReservationPresenter;

public final class ReservationSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final APSettTaxiReservationFragment fragment;

    public ReservationSpinnerListener(APSettTaxiReservationFragment aPSettTaxiReservationFragment, int i) {
        this.kind = i;
        this.fragment = aPSettTaxiReservationFragment;
    }

    private final void clearDaySelection(AdapterView adapterView) {
    }

    private final void clearHourSelection(AdapterView adapterView) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        switch (this.kind) {
            case 0:
                APSettTaxiReservationPresenter presenter = this.fragment.getPresenter();
                // Position 0 maps to 500, so position 2 gives 1500. The next line divides by 500
                // and subtracts 1, which gives back 2 when getHourStep returns the stored value.
                presenter.setHourStep((i + 1) * 500);
                presenter.getViewState().setHourSelection((presenter.getHourStep() / 500) - 1);
                return;
            default:
                APSettTaxiReservationPresenter presenter2 = this.fragment.getPresenter();
                // Same scheme in units of 10: position 3 gives 40, and 40 / 10 - 1 gives back 3
                // for setLeftBlockedTime.
                presenter2.setMinuteStep((i + 1) * 10);
                presenter2.getViewState().setLeftBlockedTime((presenter2.getMinuteStep() / 10) - 1);
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
