/*
 * View command that carries an enabled flag, an animate flag and an index, all under
 * AddToEndSingleStrategy. The index selects both the tag given to ViewCommand and the view method
 * that apply calls.
 */
package app.taxi.settings;

import app.mvp.view.ILSOrdersViewerView;
import app.mvp.view.OrderPaymentMethodView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public final class FlagCommand extends ViewCommand {
    public final boolean animate;
    public final boolean enabled;
    public final int methodIndex;

    public FlagCommand(int methodIndex, boolean enabled, boolean animate) {
        // Tag trace: 1 gives "setIlsOrdersEnabled", 2 gives "setSplitPaymentState", 3 gives
        // "close_with_result", and 0 or any other value falls through to
        // "setAuctionOrdersEnabled".
        super(methodIndex == 1 ? "setIlsOrdersEnabled" : methodIndex == 2 ? "setSplitPaymentState" : methodIndex == 3 ? "close_with_result" : "setAuctionOrdersEnabled", AddToEndSingleStrategy.class);
        this.methodIndex = methodIndex;
        this.enabled = enabled;
        this.animate = animate;
    }

    @Override // moxy.viewstate.ViewCommand
    public final void apply(MvpView mvpView) {
        // Indexes 0 and 1 need a TaxiSettingsView, 2 an OrderPaymentMethodView, and any other value
        // an ILSOrdersViewerView.
        switch (this.methodIndex) {
            case 0:
                ((TaxiSettingsView) mvpView).setOverlayEnabled(this.enabled, this.animate);
                break;
            case 1:
                ((TaxiSettingsView) mvpView).setSaveEnabled(this.enabled, this.animate);
                break;
            case 2:
                ((OrderPaymentMethodView) mvpView).setPaymentOptions(this.enabled, this.animate);
                break;
            // Index 3, and any value outside 0 to 2, ends up here.
            default:
                ((ILSOrdersViewerView) mvpView).setIlsToggles(this.enabled, this.animate);
                break;
        }
    }
}
