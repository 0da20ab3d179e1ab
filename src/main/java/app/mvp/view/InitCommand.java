/*
 * Packs the arguments for CreateOrderView.showSubmittedOrder into one Moxy view command, so the
 * view state can store it and replay it when a view attaches. apply forwards the six fields
 * unchanged, in the order the view method expects.
 */
package app.mvp.view;

import java.util.ArrayList;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import app.build.BlockStatus;
import app.coroutines3.OrderAction;
import app.order3.ConfigInfo;

public final class InitCommand extends ViewCommand {
    public final ArrayList items;
    public final int index;
    public final ConfigInfo config;
    public final boolean shouldFetchLocation;
    public final OrderAction profile;
    public final BlockStatus tariff;

    public InitCommand(
            OrderAction profile,
            BlockStatus tariff,
            ArrayList items, int index, ConfigInfo config,
            boolean shouldFetchLocation) {

        // Tag "init" with AddToEndSingleStrategy keeps this command queued for views that attach
        // later, and a newer command of the same type replaces the older one.
        super("init", AddToEndSingleStrategy.class);
        this.profile = profile;
        this.tariff = tariff;
        this.items = items;
        this.index = index;
        this.config = config;
        this.shouldFetchLocation = shouldFetchLocation;
    }

    /**
     * The view passed in must implement CreateOrderView, or the cast throws ClassCastException.
     */
    @Override
    public void apply(MvpView view) {
        ((CreateOrderView) view).showSubmittedOrder(profile, tariff, items, index, config, shouldFetchLocation);
    }
}
