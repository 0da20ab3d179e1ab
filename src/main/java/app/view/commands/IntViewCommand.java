/*
 * Wraps one int and a variant number into a Moxy view command, so one class covers thirty
 * int-taking calls across many screen interfaces. At construction the variant picks the tag and
 * the state strategy passed to ViewCommand. When the view state runs apply, the same variant picks
 * the interface cast and the method. The three switches share numbering and change together, and
 * the strategies range from commands replayed to later views to ones seen only by views attached
 * when sent.
 */
package app.view.commands;

import app.events.ReservationView;
import app.events.ScreenView;
import app.confirm.ConfirmActionView;
import app.confirm.ConfirmDialogView;
import app.mvp.view.BalanceTransferView;
import app.mvp.view.BalanceView;
import app.mvp.view.CreateOrderView;
import app.mvp.view.EnterView;
import app.mvp.view.FuelCardsView;
import app.mvp.view.ILSOrdersView;
import app.mvp.view.ILSOrdersViewerView;
import app.mvp.view.MessagesView;
import app.mvp.view.MinimalkasView;
import app.mvp.view.OrderPaymentMethodView;
import app.mvp.view.ProfRatingView;
import app.mvp.view.ShiftView;
import app.mvp.view.StatusView;
import app.orderdetails.OrderDetailsView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Fields are final, so a command keeps one variant and value for its whole life in the view state
 * queue.
 */
public final class IntViewCommand extends ViewCommand {

    // Selects the tag, the strategy and the view method this command targets.
    public final int variant;
    /**
     * Forwarded as is; zero and negative numbers get no special handling here.
     */
    public final int value;

    /**
     * Value comes first and variant second, the reverse of BooleanViewCommand; with two ints a
     * swap still compiles and silently selects another target, e.g. new IntViewCommand(3, 19)
     * calls EnterView.showEnterCodeLeft(3) but new IntViewCommand(19, 3) calls
     * GruzView.selectRadius(19).
     */
    public IntViewCommand(int value, int variant) {
        super(getTagForVariant(variant), getStrategyForVariant(variant));
        this.variant = variant;
        this.value = value;
    }

    /**
     * Shared tags: 0 and 2 both use set_loaders_count, 3 and 6 set_selected_radius_position, 11
     * and 12 set_balance; variant 27 is the only one whose strategy matches on tag.
     */
    private static String getTagForVariant(int code) {
        switch (code) {
            case 0:
                return "set_loaders_count";
            case 1:
                return "set_selected_radius";
            case 2:
                return "set_loaders_count";
            case 3:
                return "set_selected_radius_position";
            case 4:
                return "set_radius_position";
            case 5:
                return "set_time_range_position";
            case 6:
                return "set_selected_radius_position";
            case 7:
                return "update_timer_progress";
            case 8:
                return "setMaxProgress";
            case 9:
                return "show_toast";
            case 10:
                return "close";
            case 11:
                return "set_balance";
            case 12:
                return "set_balance";
            case 13:
                return "set_title";
            case 14:
                return "go_to_add_address";
            case 15:
                return "go_to_select_type_auto";
            case 16:
                return "set_dialog_activation_code_close_btn_timer";
            case 17:
                return "set_dialog_confirm_policy_resend_timer";
            case 18:
                return "showNotification";
            case 19:
                return "show_error";
            case 20:
                return "refill_error_day_limit";
            case 21:
                return "refill_error_week_limit";
            case 22:
                return "setSelectedMode";
            case 23:
                return "refresh_confirm_timer";
            case 24:
                return "show_dialog_error";
            case 25:
                return "cancel_notification";
            case 26:
                return "set_num_selected";
            case 27:
                return "MinimalkasView_classes_filter";
            case 28:
                return "show_min_price1_error";
            case 29:
                return "show_book_to_early_error";
        }
        // Variants outside 0 to 29 fall back to variant 0's tag; apply sends them to its default
        // branch.
        return "set_loaders_count";
    }

    private static Class<? extends StateStrategy> getStrategyForVariant(int variant) {
        switch (variant) {
            // Variants in this group stay queued and are replayed to views that attach later, an
            // incoming one removing an earlier match; for example variant 17 sent with 30 and then
            // 29 leaves only showTimer(29) to replay.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 16:
            case 17:
            case 22:
            case 23:
            case 26:
                return AddToEndSingleStrategy.class;
            // These ten variants use SkipStrategy: the view state never stores them, so they reach
            // only views attached when sent and are lost if none is.
            case 9:
            case 14:
            case 15:
            case 18:
            case 20:
            case 21:
            case 24:
            case 25:
            case 28:
            case 29:
                return SkipStrategy.class;
            // OneExecutionStateStrategy queues showEnterCodeLeft until a view receives it and then
            // drops it, so it is delivered once even if no view was attached when sent, and is not
            // replayed afterwards.
            case 19:
                return OneExecutionStateStrategy.class;
            // Variant 27 replaces only an earlier command tagged MinimalkasView_classes_filter,
            // leaving other queued commands in place.
            case 27:
                return AddToEndSingleTagStrategy.class;
        }
        // Default strategy for unknown variants, same as the replayed group.
        return AddToEndSingleStrategy.class;
    }

    @Override
    public final void apply(MvpView mvpView) {
        // Casts to the interface that owns the variant's method; sending a variant to a view of
        // another type throws ClassCastException.
        switch (variant) {
            case 0:
                ((SelectionSettingsView) mvpView).setCurrentStep(value);
                break;
            case 1:
                ((SelectionSettingsView) mvpView).showErrorCode(value);
                break;
            case 2:
                ((GruzView) mvpView).setAddressIndex(value);
                break;
            case 3:
                ((GruzView) mvpView).selectRadius(value);
                break;
            case 4:
                ((ReservationView) mvpView).setHourSelection(value);
                break;
            case 5:
                ((ReservationView) mvpView).setLeftBlockedTime(value);
                break;
            case 6:
                ((ScreenView) mvpView).setSelectedIndex(value);
                break;
            case 7:
                ((ConfirmDialogView) mvpView).setTimerProgress(value);
                break;
            case 8:
                ((ConfirmActionView) mvpView).setMaxProgress(value);
                break;
            case 9:
                ((ConfirmActionView) mvpView).showToast(value);
                break;
            case 10:
                ((OrderDetailsView) mvpView).showCount(value);
                break;
            case 11:
                ((BalanceTransferView) mvpView).setCounter(value);
                break;
            case 12:
                ((BalanceView) mvpView).showPage(value);
                break;
            case 13:
                ((StatusView) mvpView).showPosition(value);
                break;
            case 14:
                ((CreateOrderView) mvpView).setPage(value);
                break;
            case 15:
                ((CreateOrderView) mvpView).showStep(value);
                break;
            case 16:
                ((EnterView) mvpView).showErrorCode(value);
                break;
            case 17:
                ((EnterView) mvpView).showTimer(value);
                break;
            case 18:
                ((EnterView) mvpView).showRegistrationError(value);
                break;
            case 19:
                ((EnterView) mvpView).showEnterCodeLeft(value);
                break;
            case 20:
                ((FuelCardsView) mvpView).showCardLimit(value);
                break;
            case 21:
                ((FuelCardsView) mvpView).showCardCount(value);
                break;
            case 22:
                ((ShiftView) mvpView).showStatus(value);
                break;
            case 23:
                ((ILSOrdersView) mvpView).showSelectedPosition(value);
                break;
            case 24:
                ((ProfRatingView) mvpView).setSelectedPosition(value);
                break;
            case 25:
                ((MessagesView) mvpView).setUnreadCount(value);
                break;
            case 26:
                ((MessagesView) mvpView).setSelectedCount(value);
                break;
            case 27:
                ((MinimalkasView) mvpView).setCount(value);
                break;
            case 28:
                ((OrderPaymentMethodView) mvpView).showPaymentAmount(value);
                break;
            // Variant 29 and every unmatched variant call setIlsCount on an ILSOrdersViewerView.
            default:
                ((ILSOrdersViewerView) mvpView).setIlsCount(value);
                break;
        }
    }
}
