package app.taxi.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.seltetia.android.pult.ui.screens.ap_settings.v2.APSettTaxiFragmentV2;

/**
 * Mode 0 saves the settings again (the "cannot save" sheet) and any other mode loads them again
 * (the message box after a failed load). A presenter is fetched via
 * createPresenter on every call.
 */
public final class PresenterAction implements Function0 {
    public final int mode;
    public final APSettTaxiFragmentV2 fragment;

    public PresenterAction(APSettTaxiFragmentV2 aPSettTaxiFragmentV2, int mode) {
        this.mode = mode;
        this.fragment = aPSettTaxiFragmentV2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                fragment.createPresenter().refreshItems();
                return Unit.INSTANCE;
            default:
                fragment.createPresenter().loadData();
                return Unit.INSTANCE;
        }
    }
}
