/*
 * Click listener whose mode chooses between two kinds of action: calling a presenter obtained from
 * the fragment's createPresenter() during that click, or stepping the fragment's slider directly.
 */
package app.taxi.settings;

import android.view.View;

import app.util4.AlertOrdersDialogs;
import app.util4.IlsOrdersFeature;

import kotlin.Lazy;

import moxy.MvpPresenter;

import ru.seltetia.android.pult.ui.screens.ap_settings.v2.APSettTaxiFragmentV2;

/**
 * Mode 0 is the ILS orders row, 1 toggles auction orders, 2 steps the slider with false, and any other value
 * steps it with true.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final APSettTaxiFragmentV2 fragment;

    public SettingsClickListener(APSettTaxiFragmentV2 aPSettTaxiFragmentV2, int mode) {
        this.mode = mode;
        this.fragment = aPSettTaxiFragmentV2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        APSettTaxiFragmentV2 aPSettTaxiFragmentV2 = this.fragment;
        switch (this.mode) {
            case 0:
                aPSettTaxiFragmentV2.createPresenter().checkIlsOrders();
                break;
            case 1:
                MvpPresenter presenter = aPSettTaxiFragmentV2.createPresenter();
                presenter.getClass();
                Lazy lazy = AlertOrdersDialogs.INSTANCE.getLazy();
                IlsOrdersFeature feature = IlsOrdersFeature.AUCTION_ORDERS;
                // The feature is toggled first and then read back, so setOverlayEnabled receives
                // the new state, applied without animation through the presenter's view state.
                AlertOrdersDialogs.INSTANCE.toggleAlertOrdersDialog(feature);
                ((TaxiSettingsView) presenter.getViewState()).setOverlayEnabled(AlertOrdersDialogs.INSTANCE.shouldShowAlertOrdersDialog(feature), false);
                break;
            case 2:
                // Mode 2 steps with false and other modes step with true, the same flags
                // LongClickHandler passes for its mode 0 and its other modes.
                aPSettTaxiFragmentV2.stepSlider(false);
                break;
            default:
                aPSettTaxiFragmentV2.stepSlider(true);
                break;
        }
    }
}
