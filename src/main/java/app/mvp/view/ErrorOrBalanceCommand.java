package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class ErrorOrBalanceCommand extends ViewCommand {

    // 0 shows the error dialog, 1 sets the card balance
    public final int kind;
    public final int code;
    public final String message;

    /**
     * The two constructors differ only in argument order. (String, int) sets the card balance, and
     * (int, String) shows the error dialog.
     */
    public ErrorOrBalanceCommand(String message, int code) {
        // With SkipStrategy the balance is never saved for views that attach later.
        super("set_card_balance", SkipStrategy.class);
        this.kind = 1;
        this.message = message;
        this.code = code;
    }

    public ErrorOrBalanceCommand(int code, String message) {
        // Shown once and then dropped, so a view that reattaches never sees the dialog again.
        super("show_error_dialog", OneExecutionStateStrategy.class);
        this.kind = 0;
        this.code = code;
        this.message = message;

    }

    @Override
    public void apply(MvpView view) {
        // Every kind other than 0 needs the view to be a FuelCardsView, or the cast fails.
        switch (kind) {
            case 0:
                ((EnterView) view).showEnterResult(code, message);
                return;
            default:
                ((FuelCardsView) view).showCodedMessage(code, message);
                return;
        }
    }

}
