/*
 * Moxy command that, when applied, hands four integers, a base, an extra, an ILS type and a
 * minimum, to an ILSOrdersViewerView through setIlsRange.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class ShowEditAccelerationPriceCommand extends ViewCommand {

    public final int basePrice;
    public final int extraPrice;
    public final int ilsType;
    public final int minPrice;

    public ShowEditAccelerationPriceCommand(int basePrice, int extraPrice, int ilsType, int minPrice) {
        // OneExecutionStateStrategy under a fixed tag: queued while no view is attached, then
        // applied once and dropped.
        super("showEditAccelerationPrice", OneExecutionStateStrategy.class);
        this.basePrice = basePrice;
        this.extraPrice = extraPrice;
        this.ilsType = ilsType;
        this.minPrice = minPrice;
    }

    @Override
    public final void apply(MvpView view) {
        // Only an ILSOrdersViewerView can receive this. Any other view makes the cast throw
        // ClassCastException.
        ILSOrdersViewerView accelerationPriceView = (ILSOrdersViewerView) view;
        int ilsType = this.ilsType;
        int minPrice = this.minPrice;
        // Arguments go in field order: base, extra, type, minimum; the two locals above only copy
        // fields.
        accelerationPriceView.setIlsRange(basePrice, extraPrice, ilsType, minPrice);
    }
}
