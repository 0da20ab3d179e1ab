/*
 * Wraps one String and a variant number into a Moxy view command, letting one class serve thirty
 * text-taking calls across many screens. The constructor resolves tag and strategy from the
 * variant for ViewCommand, and apply uses the same variant to cast the view and pick the method.
 * Most variants, the messages and errors, use SkipStrategy and are seen only by views attached at
 * the time; a smaller set is kept for replay. The three switches must stay numbered alike.
 */
package app.view.commands;

import app.torderel.TorderelView;
import app.chat.ui.ChatView;
import app.closeorder.CloseOrderView;
import app.confirm.ConfirmActionView;
import app.confirm.ConfirmDialogView;
import app.events.ReservationView;
import app.events.ScreenView;
import app.mvp.view.BalanceTransferView;
import app.mvp.view.BalanceView;
import app.mvp.view.ChangePartnerView;
import app.mvp.view.CreateOrderView;
import app.mvp.view.StatusView;
import app.orderdetails.OrderDetailsView;
import app.taxi.settings.TaxiSettingsView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategy;

public final class StringViewCommand extends ViewCommand {

    // Selects the tag, the strategy and the view method this command targets.
    public final int variant;
    /**
     * Passed unchanged to the chosen method; nothing here checks for null or empty text.
     */
    public final String value;

    /**
     * Value first, variant second, as in IntViewCommand and ModelViewCommand.
     */
    public StringViewCommand(String value, int variant) {
        super(getTagForVariant(variant), getStrategyForVariant(variant));
        this.variant = variant;
        this.value = value;
    }

    /**
     * Eleven variants share the show_error tag (1, 3, 9, 10, 11, 13, 15, 19, 24, 25, 26), 12 and
     * 14 share show_alert_error_and_finish, and 16 and 29 share showError; since all eleven
     * show_error ones use SkipStrategy, the shared tag never decides what is replaced.
     */
    private static String getTagForVariant(int code) {
        switch (code) {
            case 0:
                return "SelectionSettingsGruzBookOnTomorrowView_set_selected_address";
            case 1:
                return "show_error";
            case 2:
                return "set_home_address";
            case 3:
                return "show_error";
            case 4:
                return "set_date";
            case 5:
                return "set_not_notify_from";
            case 6:
                return "set_not_notify_to";
            case 7:
                return "SelectionSettingsReservationView_set_selected_address";
            case 8:
                return "set_time";
            case 9:
                return "show_error";
            case 10:
                return "show_error";
            case 11:
                return "show_error";
            case 12:
                return "show_alert_error_and_finish";
            case 13:
                return "show_error";
            case 14:
                return "show_alert_error_and_finish";
            case 15:
                return "show_error";
            case 16:
                return "showError";
            case 17:
                return "ChatView_translate_state";
            case 18:
                return "showErrorDialog";
            case 19:
                return "show_error";
            case 20:
                return "show_qrcode";
            case 21:
                return "call_to";
            case 22:
                return "show_order_note_dialog";
            case 23:
                return "show_error_dialog";
            case 24:
                return "show_error";
            case 25:
                return "show_error";
            case 26:
                return "show_error";
            case 27:
                return "ChangePartnerView_message_box";
            case 28:
                return "showDialogError";
            case 29:
                return "showError";
        }
        // Unknown variants get variant 0's tag and, below, the tag strategy, while apply sends
        // them to its default branch.
        return "SelectionSettingsGruzBookOnTomorrowView_set_selected_address";
    }

    private static Class<? extends StateStrategy> getStrategyForVariant(int variant) {
        switch (variant) {
            // Variant 0 shares its tag with ModelViewCommand variant 0, and variant 7 with
            // ModelViewCommand variant 1; the tag strategy compares tags regardless of command
            // class, so a new command of either class removes a queued one of the other with that
            // tag, and only the latest is replayed.
            case 0:
            case 7:
                return AddToEndSingleTagStrategy.class;
            // Skipped commands are not stored, so a message sent while no view is attached is lost
            // rather than shown later.
            case 1:
            case 3:
            case 9:
            case 10:
            case 11:
            case 13:
            case 15:
            case 16:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 28:
            case 29:
                return SkipStrategy.class;
            // These are kept and replayed to later views, the newest replacing an earlier match;
            // this includes 12 and 14, so a view attaching after showErrorAndFinish was sent can
            // still receive it.
            case 2:
            case 4:
            case 5:
            case 6:
            case 8:
            case 12:
            case 14:
                return AddToEndSingleStrategy.class;
            // Variants 17 and 27 replace only an earlier command with their own tag.
            case 17:
            case 27:
                return AddToEndSingleTagStrategy.class;
            // showErrorMessage is queued until a view receives it once, then removed, so it is
            // neither lost nor repeated.
            case 18:
                return OneExecutionStateStrategy.class;
        }
        // Unlike the other command classes, the fallback here is the tag strategy.
        return AddToEndSingleTagStrategy.class;
    }

    @Override
    public final void apply(MvpView mvpView) {
        // Each case casts to the variant's interface; a view of another type makes the cast throw
        // ClassCastException. Example: new StringViewCommand(text, 21) calls
        // OrderDetailsView.showTitle(text) only on the views attached at that moment, since 21 is
        // skipped.
        switch (variant) {
            case 0:
                ((SelectionSettingsView) mvpView).showWarning(value);
                break;
            case 1:
                ((SelectionSettingsView) mvpView).showMessage(value);
                break;
            case 2:
                ((GruzView) mvpView).showMessage(value);
                break;
            case 3:
                ((GruzView) mvpView).showToast(value);
                break;
            case 4:
                ((ReservationView) mvpView).launchBarriersControl(value);
                break;
            case 5:
                ((ReservationView) mvpView).openChat(value);
                break;
            case 6:
                ((ReservationView) mvpView).showError(value);
                break;
            case 7:
                ((ReservationView) mvpView).showSendTicketDialog(value);
                break;
            case 8:
                ((ReservationView) mvpView).setSelected(value);
                break;
            case 9:
                ((ReservationView) mvpView).showInfo(value);
                break;
            case 10:
                ((ScreenView) mvpView).showMessage(value);
                break;
            case 11:
                ((TaxiSettingsView) mvpView).showMessage(value);
                break;
            case 12:
                ((ConfirmDialogView) mvpView).showErrorAndFinish(value);
                break;
            case 13:
                ((ConfirmDialogView) mvpView).showMessage(value);
                break;
            case 14:
                ((ConfirmActionView) mvpView).showErrorAndFinish(value);
                break;
            case 15:
                ((ConfirmActionView) mvpView).showMessage(value);
                break;
            case 16:
                ((TorderelView) mvpView).showError(value);
                break;
            case 17:
                ((ChatView) mvpView).showError(value);
                break;
            case 18:
                ((CloseOrderView) mvpView).showErrorMessage(value);
                break;
            case 19:
                ((CloseOrderView) mvpView).showMessage(value);
                break;
            case 20:
                ((CloseOrderView) mvpView).showInfoMessage(value);
                break;
            case 21:
                ((OrderDetailsView) mvpView).showTitle(value);
                break;
            case 22:
                ((OrderDetailsView) mvpView).showMessage(value);
                break;
            case 23:
                ((BalanceTransferView) mvpView).showMessage(value);
                break;
            case 24:
                ((BalanceView) mvpView).showError(value);
                break;
            case 25:
                ((StatusView) mvpView).showSearchTitle(value);
                break;
            case 26:
                ((ChangePartnerView) mvpView).showMessage(value);
                break;
            case 27:
                ((ChangePartnerView) mvpView).showWarning(value);
                break;
            case 28:
                ((CreateOrderView) mvpView).showCustomerName(value);
                break;
            // Variant 29 and any unmatched variant call showTitle on a CreateOrderView.
            default:
                ((CreateOrderView) mvpView).showTitle(value);
                break;
        }
    }
}
