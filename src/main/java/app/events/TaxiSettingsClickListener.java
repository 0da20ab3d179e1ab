/*
 * Click listener bound to a taxi settings fragment: kind 0 calls checkIlsOrders on the presenter,
 * and any other kind flips the auction-orders alert setting and passes the result to the screen as
 * its loading flag.
 */
package app.events;

import android.view.View;

import moxy.MvpPresenter;

import app.util4.AlertOrdersDialogs;
import app.util4.IlsOrdersFeature;

import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiFragment;

public final class TaxiSettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final APSettTaxiFragment fragment;

    public TaxiSettingsClickListener(APSettTaxiFragment aPSettTaxiFragment, int i) {
        this.kind = i;
        this.fragment = aPSettTaxiFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        APSettTaxiFragment aPSettTaxiFragment = this.fragment;
        switch (i) {
            case 0:
                aPSettTaxiFragment.createPresenter().checkIlsOrders();
                return;
            default:
                // The presenter is typed as a plain MvpPresenter, so its view state has to be cast
                // to ScreenView below, and a view state of another type throws ClassCastException.
                // The flag is read only after the toggle, so the view receives the new value.
                MvpPresenter presenter = aPSettTaxiFragment.createPresenter();
                // Toggle the auction orders alert and push the new state to the view
                AlertOrdersDialogs.INSTANCE.toggleAlertOrdersDialog(IlsOrdersFeature.AUCTION_ORDERS);
                ((ScreenView) presenter.getViewState()).setLoading(AlertOrdersDialogs.INSTANCE.shouldShowAlertOrdersDialog(IlsOrdersFeature.AUCTION_ORDERS));
                return;
        }
    }
}
