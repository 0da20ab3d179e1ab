/*
 * Routes a single message string to one of many view interfaces through one command class, chosen
 * by an integer kind from 0 to 29. The kind picks the tag (tagOf), the Moxy strategy (strategyOf)
 * and, in apply, which interface the view is cast to and which method receives the message. All
 * three switches must stay aligned, so adding a kind means adding a case to each. Any kind outside
 * 0–29 falls back to tag "show_add_order_error", SkipStrategy and WithdrawView.showError.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategy;

public final class ShowMessageCommand extends ViewCommand {
    /**
     * Passed unchanged to the chosen view method; this class neither checks nor formats it.
     */
    public final String message;
    public final int kind;

    public ShowMessageCommand(String message, int kind) {
        // tagOf and strategyOf are static because the super constructor call must come first,
        // before kind can be stored in a field.
        super(tagOf(kind), strategyOf(kind));
        this.kind = kind;
        this.message = message;
    }

    /**
     * Several kinds share a tag; for example, 5, 7, 15, 17, 19, 25 and 27 all return "showError".
     * Under SkipStrategy the tag does not affect queuing, but under a tag strategy, commands with
     * equal tags replace each other.
     */
    private static String tagOf(int kind) {
        switch (kind) {
            case 0:
                // Kind 0 gets tag "show_add_order_error" and SkipStrategy, and is delivered to
                // CreateOrderView.showMessage; the fallback for unknown kinds reuses this tag.
                return "show_add_order_error";
            case 1:
                return "CreateOrderView_calculating_error";
            case 2:
                return "callTo";
            case 3:
                return "showNeedActivationError";
            case 4:
                return "hide_loading_balance_progress";
            case 5:
                return "showError";
            case 6:
                return "show_loading_balance_progress";
            case 7:
                return "showError";
            case 8:
                return "ILSOrdersView_confirmation_dialog";
            case 9:
                return "show_error";
            case 10:
                return "show_error";
            case 11:
                return "show_error";
            case 12:
                return "show_error";
            case 13:
                return "showSaveError";
            case 14:
                return "show_error_dialog";
            case 15:
                return "showError";
            case 16:
                return "show_error";
            case 17:
                return "showError";
            case 18:
                return "refill_by_link";
            case 19:
                return "showError";
            case 20:
                return "show_add_card_activity";
            case 21:
                return "show_error";
            case 22:
                return "show_qrcode";
            case 23:
                return "show_error";
            case 24:
                return "set_phone_number";
            case 25:
                return "showError";
            case 26:
                return "show_error_dialog";
            case 27:
                return "showError";
            case 28:
                return "showErrorDialog";
            case 29:
                return "show_add_card_activity";
        }
        // Reached for negative kinds and for kinds above 29.
        return "show_add_order_error";
    }

    /**
     * Most kinds use SkipStrategy, so the message goes only to views attached at that moment and
     * is lost otherwise. Kinds 1 and 8 use AddToEndSingleTagStrategy, kinds 4, 6 and 11 use
     * AddToEndSingleStrategy, and kind 3 uses OneExecutionStateStrategy.
     */
    private static Class<? extends StateStrategy> strategyOf(int kind) {
        switch (kind) {
            case 0:
                return SkipStrategy.class; // собственно show_add_order_error - здесь
            case 1:
                return AddToEndSingleTagStrategy.class;
            case 2:
                return SkipStrategy.class;
            case 3:
                // Kind 3 is queued while no view is attached, delivered once, then removed after
                // it is applied, so a later reattach does not repeat it.
                return OneExecutionStateStrategy.class;
            case 4:
                // Kinds 4 and 6 stay in the queue and are replayed to views that attach later.
                return AddToEndSingleStrategy.class;
            case 5:
                return SkipStrategy.class;
            case 6:
                return AddToEndSingleStrategy.class;
            case 7:
                return SkipStrategy.class;
            case 8:
                return AddToEndSingleTagStrategy.class;
            case 9:
                return SkipStrategy.class;
            case 10:
                return SkipStrategy.class;
            case 11:
                return AddToEndSingleStrategy.class;
            case 12:
                return SkipStrategy.class;
            case 13:
                return SkipStrategy.class;
            case 14:
                return SkipStrategy.class;
            case 15:
                return SkipStrategy.class;
            case 16:
                return SkipStrategy.class;
            case 17:
                return SkipStrategy.class;
            case 18:
                return SkipStrategy.class;
            case 19:
                return SkipStrategy.class;
            case 20:
                return SkipStrategy.class;
            case 21:
                return SkipStrategy.class;
            case 22:
                return SkipStrategy.class;
            case 23:
                return SkipStrategy.class;
            case 24:
                return SkipStrategy.class;
            case 25:
                return SkipStrategy.class;
            case 26:
                return SkipStrategy.class;
            case 27:
                return SkipStrategy.class;
            case 28:
                return SkipStrategy.class;
            case 29:
                return SkipStrategy.class;
        }
        return SkipStrategy.class;
    }

    /**
     * The kind chooses both the interface cast and the method; a view that does not implement the
     * interface for that kind makes the cast throw ClassCastException. For example, kind 3 casts
     * to EnterView and calls showPhoneChoiceError, while kind 12 calls MinimalkasView.showError.
     */
    @Override
    public void apply(MvpView mvpView) {
        switch (kind) {
            case 0:
                ((CreateOrderView) mvpView).showMessage(message);
                return;
            // Kind 1 is the CreateOrderView error path: its tag
            // "CreateOrderView_calculating_error", under a tag strategy, keeps only the latest
            // such error for a reattaching view.
            case 1:
                ((CreateOrderView) mvpView).showError(message);
                return;
            case 2:
                ((EnterView) mvpView).showPhoneError(message);
                return;
            case 3:
                ((EnterView) mvpView).showPhoneChoiceError(message);
                return;
            case 4:
                ((FuelCardsView) mvpView).showInfoText(message);
                return;
            case 5:
                ((FuelCardsView) mvpView).showErrorText(message);
                return;
            case 6:
                ((FuelCardsView) mvpView).showRefillError(message);
                return;
            case 7:
                ((ShiftView) mvpView).showMessage(message);
                return;
            case 8:
                ((ILSOrdersView) mvpView).showOrderError(message);
                return;
            case 9:
                ((ILSOrdersView) mvpView).showOrdersMessage(message);
                return;
            case 10:
                ((ProfRatingView) mvpView).showErrorText(message);
                return;
            case 11:
                ((PayStatusView) mvpView).showMessage(message);
                return;
            case 12:
                ((MinimalkasView) mvpView).showError(message);
                return;
            case 13:
                ((OrderParkingsView) mvpView).showMessage(message);
                return;
            case 14:
                ((PaidShiftsView) mvpView).showMessage(message);
                return;
            case 15:
                ((EnterViewExtra) mvpView).showMessage(message);
                return;
            case 16:
                ((ILSOrdersViewerView) mvpView).showIlsMessage(message);
                return;
            case 17:
                ((RateFranchView) mvpView).showMessage(message);
                return;
            // Kinds 18 to 20 all target RefillBalanceView, with success, warning and error
            // messages in that order; their tags differ but all use SkipStrategy.
            case 18:
                ((RefillBalanceView) mvpView).showSuccessMessage(message);
                return;
            case 19:
                ((RefillBalanceView) mvpView).showWarningMessage(message);
                return;
            case 20:
                ((RefillBalanceView) mvpView).showErrorMessage(message);
                return;
            case 21:
                ((QrPaymentView) mvpView).showMessage(message);
                return;
            case 22:
                ((QrPaymentView) mvpView).showPaymentMessage(message);
                return;
            case 23:
                ((QuanetroView) mvpView).showErrorMessage(message);
                return;
            case 24:
                ((WithdrawSenimView) mvpView).showWarning(message);
                return;
            case 25:
                ((WithdrawSenimView) mvpView).showInfo(message);
                return;
            case 26:
                ((WithdrawSenimView) mvpView).showError(message);
                return;
            case 27:
                ((WithdrawView) mvpView).showHint(message);
                return;
            case 28:
                ((WithdrawView) mvpView).showTitle(message);
                return;
            // Kinds 27 to 29 and any unknown kind all target WithdrawView; only kind 29 and the
            // fallback call showError.
            case 29:
                ((WithdrawView) mvpView).showError(message);
                return;
        }
        ((WithdrawView) mvpView).showError(message);
    }
}
