/*
 * Carries one Map of parameters to a view and picks the tag, the queue strategy and the target
 * method from the mode given to the constructor. Mode 0 reaches
 * ChangePartnerView.showSearchFilters and mode 1 reaches ChangePartnerView.showPartners. Any other
 * mode reaches OrdersAuctionView.setFilters.
 */
package app.mvp.view;

import java.util.Map;

import app.orders3.OrdersAuctionView;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class ChangePartnerCommand extends ViewCommand {

    public final Map params;
    public final int mode;
    
    public ChangePartnerCommand(int mode, Map params) {
        // Java allows no statement before super, so tag and strategy are chosen by nested
        // conditionals in the call itself. Only mode 2 uses SkipStrategy, so it is never kept for
        // a view that attaches later. For example, mode 1 gives tag
        // ChangePartnerView_active_request under AddToEndSingleTagStrategy, which replaces any
        // earlier mode-1 command in the queue.
        super(
            mode == 1 ? "ChangePartnerView_active_request"
            :
            mode == 2 ? "set_request_progress"
            :
            "ChangePartnerView_search_results",
            mode == 2 ?
            SkipStrategy.class 
            :
            AddToEndSingleTagStrategy.class 
        );
        this.mode = mode;
        this.params = params;
    }
    
    @Override
    public final void apply(MvpView view) {
        // The view must be the type the mode implies, or the cast throws ClassCastException. A
        // mode of 3 or a negative mode also falls to the default, with tag
        // ChangePartnerView_search_results.
        switch (mode) {
            case 0:
                ((ChangePartnerView) view).showSearchFilters(params);
                break;
            case 1:
                ((ChangePartnerView) view).showPartners(params);
                break;
            default:
                ((OrdersAuctionView) view).setFilters(params);
                break;
        }
    }
}
