/*
 * Kotlin no-argument callback bound to a taxi settings fragment: kind 0 calls the presenter's
 * onPositiveAction, and any other kind calls onNegativeAction.
 */
package app.events;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiFragment;

public final class TaxiSettingsAction implements Function0 {
    public final int kind;
    public final APSettTaxiFragment fragment;

    public TaxiSettingsAction(APSettTaxiFragment aPSettTaxiFragment, int i) {
        this.kind = i;
        this.fragment = aPSettTaxiFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The presenter is obtained from createPresenter() on every call; no reference to
                // it is stored here.
                this.fragment.createPresenter().onPositiveAction();
                return Unit.INSTANCE;
            default:
                this.fragment.createPresenter().onNegativeAction();
                return Unit.INSTANCE;
        }
    }
}
