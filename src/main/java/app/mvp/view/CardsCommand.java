/*
 * Carries a card list to one of two views. Index 1 queues under tag "set_cards" with
 * AddToEndSingleStrategy and calls WithdrawView.showAccounts; index 0 uses tag
 * "showPhoneChoiceDialog" with SkipStrategy and calls EnterView.showItems.
 */
package app.mvp.view;

import java.util.ArrayList;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class CardsCommand extends ViewCommand {
    public final int index;
    public final ArrayList cards;

    public CardsCommand(ArrayList arrayList, int i) {
        // Any index other than 1 gets the index-0 tag and SkipStrategy, while apply sends every
        // index but 0 to WithdrawView.
        super(i == 1 ? "set_cards" : "showPhoneChoiceDialog", i == 1 ? AddToEndSingleStrategy.class : SkipStrategy.class);
        this.index = i;
        this.cards = arrayList;
    }

    @Override
    public final void apply(MvpView view) {
        switch(this.index) {
            case 0:
                ((EnterView) view).showItems(this.cards);
                break;
            default:
                ((WithdrawView) view).showAccounts(this.cards);
                break;
        }
    }
}
