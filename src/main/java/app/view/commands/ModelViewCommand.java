/*
 * Delivers one LatLngPoint to a screen through the Moxy view state, choosing tag, strategy and
 * target method by variant. Two variants are kept for replay by tag; the other two reach only
 * views attached when sent.
 */
package app.view.commands;

import app.chat.ui.ChatView;
import app.events.ReservationView;
import app.orderdetails.OrderDetailsView;
import app.geo2.LatLngPoint;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Carries one LatLngPoint to one of four view methods. The tag, strategy and apply switches must stay
 * aligned.
 */
public final class ModelViewCommand extends ViewCommand {

    // Selects the tag, the strategy and the view method this command targets.
    public final int variant;
    /**
     * Stored as passed with no null check, so the view method receives whatever the presenter
     * supplied.
     */
    public final LatLngPoint value;

    public ModelViewCommand(LatLngPoint value, int variant) {
        super(getTagForVariant(variant), getStrategyForVariant(variant));
        this.variant = variant;
        this.value = value;
    }

    private static String getTagForVariant(int code) {
        switch (code) {
            case 0:
                return "SelectionSettingsGruzBookOnTomorrowView_set_selected_address";
            case 1:
                return "SelectionSettingsReservationView_set_selected_address";
            case 2:
                return "show_geo";
            case 3:
                return "show_urgent_order_dialog";
        }
        return "SelectionSettingsGruzBookOnTomorrowView_set_selected_address";
    }

    private static Class<? extends StateStrategy> getStrategyForVariant(int variant) {
        switch (variant) {
            case 0:
            case 1:
                // Variants 0 and 1 replace only an earlier command with their own tag, so a later
                // view gets just the newest point.
                return AddToEndSingleTagStrategy.class;
            case 2:
            case 3:
                // showTranslationData and showOrderState are not stored, so a view attached later
                // never sees them.
                return SkipStrategy.class;
        }
        return AddToEndSingleTagStrategy.class;
    }

    @Override
    public final void apply(MvpView mvpView) {
        switch (variant) {
            case 0:
                ((SelectionSettingsView) mvpView).showData(value);
                break;
            case 1:
                ((ReservationView) mvpView).showLocation(value);
                break;
            case 2:
                ((ChatView) mvpView).showTranslationData(value);
                break;
            // Variant 3 and any unmatched variant call showOrderState; an unmatched one also takes
            // variant 0's tag and the tag strategy.
            default:
                ((OrderDetailsView) mvpView).showOrderState(value);
                break;
        }
    }
}
