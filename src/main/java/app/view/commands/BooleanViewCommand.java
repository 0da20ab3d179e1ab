/*
 * Wraps one boolean and a variant number into a Moxy view command, letting a single class stand
 * for thirty different setter calls on many screen interfaces. The constructor turns the variant
 * into a tag and a state strategy and hands both to ViewCommand. The view state later calls apply,
 * which uses the same variant to choose the interface to cast to and the setter to invoke. The
 * three switches are keyed by the same numbers, so adding or moving a variant means editing all
 * three together. The strategy decides whether the view state keeps the command to replay to views
 * that attach later.
 */
package app.view.commands;

import app.torderel.TorderelView;
import app.chat.ui.ChatView;
import app.closeorder.CloseOrderView;
import app.events.ReservationView;
import app.events.ScreenView;
import app.mvp.view.EnterView;
import app.mvp.view.MapView2;
import app.mvp.view.PayStatusView;
import app.mvp.view.QrPaymentView;
import app.mvp.view.ShiftView;
import app.mvp.view.StatusView;
import app.mvp.view.ToggleView;
import app.mvp.view.CreateOrderView;
import app.orderdetails.OrderDetailsView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Both fields are final and set once in the constructor, so a queued command replays the same
 * variant and value every time it is applied.
 */
public final class BooleanViewCommand extends ViewCommand {

    // Selects the tag, the strategy and the view method this command targets.
    public final int variant;
    /**
     * Handed unchanged to the setter chosen by variant; being a primitive, it cannot be null.
     */
    public final boolean value;

    /**
     * Unlike IntViewCommand, ModelViewCommand and StringViewCommand, the variant comes first and
     * the value second here; the differing types make a swapped call fail to compile.
     */
    public BooleanViewCommand(int variant, boolean value) {
        // The helpers are static and read the parameter because super must run before any field is
        // assigned, so the tag and strategy are fixed before the command can reach a view.
        super(getTagForVariant(variant), getStrategyForVariant(variant));
        this.variant = variant;
        this.value = value;
    }

    /**
     * Yields the tag the view state matches commands by. Tag text need not match the setter apply
     * calls, so go by the number. Several variants share one tag, namely 0 and 3, 1 and 6, 4 and
     * 7, and 10 and 29.
     */
    private static String getTagForVariant(int code) {
        switch (code) {
            case 0:
                return "set_driver_loader_checked";
            case 1:
                return "set_aution_orders_enabled";
            case 2:
                return "set_driver_help_checked";
            case 3:
                return "set_driver_loader_checked";
            case 4:
                return "set_hot_orders_enabled";
            case 5:
                return "set_not_notify_enable";
            case 6:
                return "set_aution_orders_enabled";
            case 7:
                return "set_hot_orders_enabled";
            case 8:
                return "openFotoapparat";
            case 9:
                return "set_translate_enabled";
            case 10:
                return "setOrderCompletedAndPaidConfirmationVisible";
            case 11:
                return "CloseOrderView_pay_with_qr_btn";
            case 12:
                return "set_call_button_enabled";
            case 13:
                return "set_gruz_order_timer_toggle_button_enabled";
            case 14:
                return "set_paid_waiting_button_enabled";
            case 15:
                return "change_cancel_btn";
            case 16:
                return "set_one_address_checked";
            case 17:
                return "set_use_quanetro_checked";
            case 18:
                return "set_dialog_activation_code_close_btn_enabled";
            case 19:
                return "set_dialog_confirm_policy_resend_enabled";
            case 20:
                return "setFullscreenProgressVisible";
            case 21:
                return "setProgressVisible";
            case 22:
                return "setConditionallyFreeButtonProgressVisible";
            case 23:
                return "setConditionallyFreeButtonVisible";
            case 24:
                return "set_checked_layers_button";
            case 25:
                return "sync_traffic_layer_state";
            case 26:
                return "set_error_message_visibility";
            case 27:
                return "set_loading_progress_visibility";
            case 28:
                return "close_with_result";
            case 29:
                return "setOrderCompletedAndPaidConfirmationVisible";
        }
        // A variant outside 0 to 29, negative ones included, gets variant 0's tag here, while
        // apply routes it to its default branch.
        return "set_driver_loader_checked";
    }

    /**
     * Only 8, 11 and 20 to 23 differ. Variant 8 is handed to the views attached at that moment and
     * never kept for replay. Variants 11 and 20 to 23 replace an earlier command carrying their own
     * tag.
     */
    private static Class<? extends StateStrategy> getStrategyForVariant(int variant) {
        // AddToEndSingleStrategy keeps the command queued in the view state and replays it to
        // views that attach later, removing an earlier matching command so only the newest value
        // is replayed; for example variant 6 sent as true and then false leaves a later ScreenView
        // with setLoading(false).
        switch (variant) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                return AddToEndSingleStrategy.class;
            case 8:
                return SkipStrategy.class;
            // 20 and 21 (ShiftView) and 22 and 23 (PayStatusView) share a view state, so each
            // replaces only its own tag.
            case 11:
            case 20:
            case 21:
            case 22:
            case 23:
                return AddToEndSingleTagStrategy.class;
        }
        // Unknown variants get the strategy most variants use, in step with the tag fallback.
        return AddToEndSingleStrategy.class;
    }

    @Override
    public final void apply(MvpView mvpView) {
        // Each case casts the view to its variant's interface, so a command must reach only a view
        // implementing that interface; otherwise the cast throws ClassCastException. Example: new
        // BooleanViewCommand(21, true) applied to a ShiftView calls setButtonsEnabled(true).
        switch (variant) {
            case 0:
                ((SelectionSettingsView) mvpView).setButtonEnabled(value);
                break;
            case 1:
                ((GruzView) mvpView).setRefreshing(value);
                break;
            case 2:
                ((GruzView) mvpView).setBusy(value);
                break;
            case 3:
                ((GruzView) mvpView).setSaveEnabled(value);
                break;
            case 4:
                ((GruzView) mvpView).setEditable(value);
                break;
            case 5:
                ((ReservationView) mvpView).setButtonEnabled(value);
                break;
            case 6:
                ((ScreenView) mvpView).setLoading(value);
                break;
            case 7:
                ((ScreenView) mvpView).setButtonsEnabled(value);
                break;
            case 8:
                ((TorderelView) mvpView).openFotoapparat(value);
                break;
            case 9:
                ((ChatView) mvpView).setSendEnabled(value);
                break;
            case 10:
                ((CloseOrderView) mvpView).setOrderLoading(value);
                break;
            case 11:
                ((CloseOrderView) mvpView).setProgressVisible(value);
                break;
            case 12:
                ((OrderDetailsView) mvpView).setEditable(value);
                break;
            case 13:
                ((OrderDetailsView) mvpView).setButtonsEnabled(value);
                break;
            case 14:
                ((OrderDetailsView) mvpView).setPaymentEnabled(value);
                break;
            case 15:
                ((StatusView) mvpView).setProgressVisible(value);
                break;
            case 16:
                ((CreateOrderView) mvpView).setSubmitEnabled(value);
                break;
            case 17:
                ((CreateOrderView) mvpView).setSaveEnabled(value);
                break;
            case 18:
                ((EnterView) mvpView).setSubmitEnabled(value);
                break;
            case 19:
                ((EnterView) mvpView).setProgressVisible(value);
                break;
            case 20:
                ((ShiftView) mvpView).setSubmitEnabled(value);
                break;
            case 21:
                ((ShiftView) mvpView).setButtonsEnabled(value);
                break;
            case 22:
                ((PayStatusView) mvpView).setQrCodeVisible(value);
                break;
            case 23:
                ((PayStatusView) mvpView).setLoadingVisible(value);
                break;
            case 24:
                ((MapView2) mvpView).setZoomingEnabled(value);
                break;
            case 25:
                ((MapView2) mvpView).setLayersVisible(value);
                break;
            case 26:
                ((ToggleView) mvpView).setButtonEnabled(value);
                break;
            case 27:
                ((ToggleView) mvpView).setProgressVisible(value);
                break;
            case 28:
                ((QrPaymentView) mvpView).setBankCardAvailable(value);
                break;
            // Variant 29 and any variant without its own case end here and call setCashAvailable
            // on a QrPaymentView.
            default:
                ((QrPaymentView) mvpView).setCashAvailable(value);
                break;
        }
    }
}
