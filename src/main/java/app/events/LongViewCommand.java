/*
 * Moxy view command that carries one long value to one of many view interfaces. The int kind
 * drives three parallel switches: tagOf picks the tag, strategyOf the storage strategy, and apply
 * the target method, so a new kind has to be added to all three together. Kind 0, for instance,
 * gets the tag "select_date", SkipStrategy and ReservationView.selectDate.
 */
package app.events;

import app.chat.ui.ChatView;
import app.dispatch3.OrdersPoolHotView;
import app.driver.registration.RegistrationDriverView;
import app.mvp.view.FormView;
import app.mvp.view.ILSOrdersView;
import app.mvp.view.MapOverlayDroversQueueView;
import app.mvp.view.PayStatusView;
import app.mvp.view.QrPaymentView;
import app.mvp.view.StatusView;
import app.orderdetails.OrderDetailsView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class LongViewCommand extends ViewCommand {
    /**
     * Passed unchanged as the only argument of whichever view method the kind selects.
     */
    public final long id;
    public final int kind;

    public LongViewCommand(long j, int i) {
        // Both helpers are static because the super call must come first and cannot use instance
        // state; they read only the kind argument.
        super(tagOf(i), strategyOf(i));
        this.kind = i;
        this.id = j;
    }

    // State strategy for the given command kind
    private static Class strategyOf(int i) {
        // Kinds 8, 10, 12, 13, 15 and 16 use AddToEndSingleStrategy, and kind 17 uses the
        // tag-based strategy. Every other kind, including any out-of-range value, is skipped when
        // no view is attached.
        switch (i) {
            case 8:
            case 10:
            case 12:
            case 13:
            case 15:
            case 16:
                return AddToEndSingleStrategy.class;
            case 17:
                // No other kind in tagOf uses kind 17's tag, so this command displaces only
                // earlier commands that carry that same tag.
                return AddToEndSingleTagStrategy.class;
            default:
                return SkipStrategy.class;
        }
    }

    @Override
    public final void apply(MvpView mvpView) {
        // Each branch casts to a different view type, so the command must be applied to a view of
        // that type or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                ((ReservationView) mvpView).selectDate(this.id);
                return;
            case 1:
                ((ChatView) mvpView).setChatId(this.id);
                return;
            case 2:
                ((ChatView) mvpView).setChatIdSelected(this.id);
                return;
            case 3:
                ((ChatView) mvpView).setMessageId(this.id);
                return;
            case 4:
                ((OrderDetailsView) mvpView).showOrderTime(this.id);
                return;
            case 5:
                ((OrderDetailsView) mvpView).showOrderDeadline(this.id);
                return;
            case 6:
                ((OrderDetailsView) mvpView).showOrderAmount(this.id);
                return;
            case 7:
                ((OrderDetailsView) mvpView).showOrderDiscount(this.id);
                return;
            case 8:
                ((StatusView) mvpView).showTimestamp(this.id);
                return;
            case 9:
                ((ILSOrdersView) mvpView).showOrderDetails(this.id);
                return;
            case 10:
                ((ILSOrdersView) mvpView).hideOrderDetails(this.id);
                return;
            case 11:
                ((PayStatusView) mvpView).showOrderTimeout(this.id);
                return;
            case 12:
                ((PayStatusView) mvpView).setOrderTimer(this.id);
                return;
            case 13:
                ((MapOverlayDroversQueueView) mvpView).setQueueId(this.id);
                return;
            case 14:
                ((FormView) mvpView).removeItem(this.id);
                return;
            case 15:
                ((QrPaymentView) mvpView).setOrderId(this.id);
                return;
            case 16:
                ((OrdersPoolHotView) mvpView).showOrderId(this.id);
                return;
            // Serves kind 17, whereas the default in tagOf serves kind 0, so the defaults of the
            // two switches stand for different kinds.
            default:
                ((RegistrationDriverView) mvpView).showApplicationId(this.id);
                return;
        }
    }

    // Command tag for the given command kind
    private static String tagOf(int i) {
        // Kind 0 falls through to the default "select_date"; kinds 1 to 17 each have a tag of
        // their own.
        switch (i) {
            case 1:
                return "invalidate_message";
            case 2:
                return "remove_message";
            case 3:
                return "showMaxFileSizeError";
            case 4:
                return "launchBarriersControl";
            case 5:
                return "open_chat";
            case 6:
                return "show_client_rate";
            case 7:
                return "show_send_ticket_dialog";
            case 8:
                return "set_selected";
            case 9:
                return "remove_order";
            case 10:
                return "setOrderSelected";
            case 11:
                return "refresh_order";
            case 12:
                return "set_executing_order_id";
            case 13:
                return "set_left_blocked_time";
            case 14:
                return "remove_from_list";
            case 15:
                return "set_block_left_seconds";
            case 16:
                return "set_selected_order";
            case 17:
                return "RegistrationDriverView_request_code_request_code_button";
            default:
                return "select_date";
        }
    }
}
