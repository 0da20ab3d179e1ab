/*
 * View command tagged "setSelectedRadius" under AddToEndSingleStrategy that hands its stored
 * radius to TaxiSettingsView.setRadiusValue when applied; any other view type makes the cast fail.
 */
package app.taxi.settings;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public final class RadiusCommand extends ViewCommand {
    public final float radius;

    public RadiusCommand(float radius) {
        super("setSelectedRadius", AddToEndSingleStrategy.class);
        this.radius = radius;
    }

    @Override // moxy.viewstate.ViewCommand
    public final void apply(MvpView mvpView) {
        ((TaxiSettingsView) mvpView).setRadiusValue(this.radius);
    }
}
