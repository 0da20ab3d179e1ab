/*
 * Queued form of LayerCoefficientsView.setMaxCoefficients: it holds the five arguments and replays
 * them in the same order. The fixed set_max_coefficients tag and AddToEndSingleStrategy keep only
 * the latest call queued.
 */
package app.view.orders;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public final class SetMaxCoefficientsCommand extends ViewCommand {
    public final double maxCoefficient;
    public final long minLayer;
    public final long maxLayer;
    public final double minCoefficient;
    public final long step;

    public SetMaxCoefficientsCommand(double maxCoefficient, long minLayer, long maxLayer, double minCoefficient, long step) {
        super("set_max_coefficients", (Class)AddToEndSingleStrategy.class);
        this.maxCoefficient = maxCoefficient;
        this.minLayer = minLayer;
        this.maxLayer = maxLayer;
        this.minCoefficient = minCoefficient;
        this.step = step;
    }

    /**
     * Runs once per view on replay; the cast throws if the view is not a LayerCoefficientsView.
     */
    @Override
    public void apply(MvpView mvpView) {
        ((LayerCoefficientsView)mvpView).setMaxCoefficients(this.maxCoefficient, this.minLayer, this.maxLayer, this.minCoefficient, this.step);
    }
}
