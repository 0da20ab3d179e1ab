/*
 * View command that carries three ints and an index, which picks the tag, the replay strategy and
 * the view method. Index 0 sets the color selection on TaxiSettingsView, and any other value shows
 * the payment split on OrderPaymentMethodView.
 */
package app.taxi.settings;

import app.mvp.view.OrderPaymentMethodView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public final class ThreeIntCommand extends ViewCommand {
    public final int firstValue;
    public final int methodIndex;
    public final int secondValue;
    public final int thirdValue;

    public ThreeIntCommand(int firstValue, int secondValue, int thirdValue, int methodIndex) {
        // Only index 1 gets "close_with_payment" with AddToEndSingleStrategy; every other index, 0
        // included, is tagged "APSettTaxiView_radius_selection" under AddToEndSingleTagStrategy.
        super(methodIndex == 1 ? "close_with_payment" : "APSettTaxiView_radius_selection", methodIndex == 1 ? AddToEndSingleStrategy.class : AddToEndSingleTagStrategy.class);
        this.methodIndex = methodIndex;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override // moxy.viewstate.ViewCommand
    public final void apply(MvpView mvpView) {
        switch (this.methodIndex) {
            case 0:
                ((TaxiSettingsView) mvpView).setColorSelection(this.firstValue, this.secondValue, this.thirdValue);
                break;
            default:
                ((OrderPaymentMethodView) mvpView).showPaymentSplit(this.firstValue, this.secondValue, this.thirdValue);
                break;
        }
    }
}
