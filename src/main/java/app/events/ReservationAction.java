/*
 * Kotlin no-argument callback bound to a reservation fragment: kind 0 asks its presenter to load,
 * kind 1 calls checkRequests(false), and any other kind calls checkRequests(true).
 */
package app.events;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiReservationFragment;

public final class ReservationAction implements Function0 {
    public final APSettTaxiReservationFragment fragment;
    public final int kind;

    public ReservationAction(APSettTaxiReservationFragment aPSettTaxiReservationFragment, int i) {
        this.kind = i;
        this.fragment = aPSettTaxiReservationFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The presenter is fetched when the callback runs, not when it is built, so the
                // callback acts on whatever presenter the fragment returns at that moment.
                this.fragment.getPresenter().requestLoad();
                return Unit.INSTANCE;
            case 1:
                this.fragment.getPresenter().checkRequests(false);
                return Unit.INSTANCE;
            default:
                this.fragment.getPresenter().checkRequests(true);
                return Unit.INSTANCE;
        }
    }
}
