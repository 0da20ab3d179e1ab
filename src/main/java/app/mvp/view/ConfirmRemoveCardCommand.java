/*
 * Holds a card for one deferred view call and, when Moxy applies it, passes that card to the view
 * picked by kind: 0 calls RefillBalanceView.showSelectedCard, any other value
 * WithdrawView.showSelectedAccount. Under SkipStrategy Moxy keeps no copy for replay.
 */
package app.mvp.view;

import app.card.CardInfo;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

public final class ConfirmRemoveCardCommand extends ViewCommand<MvpView> {
    public final CardInfo dialog;
    // Selects the view method called in apply().
    public final int kind;

    public ConfirmRemoveCardCommand(CardInfo cardinfo, int kind) {
        super("show_confirm_remove_card_dialog", SkipStrategy.class);
        this.kind = kind;
        this.dialog = cardinfo;
    }

    @Override
    public final void apply(MvpView mvpview) {
        switch (this.kind) {
            case 0:
                ((RefillBalanceView) mvpview).showSelectedCard(this.dialog);
                return;
            default:
                ((WithdrawView) mvpview).showSelectedAccount(this.dialog);
                return;
        }
    }
}
