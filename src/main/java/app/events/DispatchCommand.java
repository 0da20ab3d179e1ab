/*
 * Turns one view call into a stored Moxy command that can be replayed on a view later. Each
 * constructor accepts exactly one argument type and fixes three things for that call: a numeric
 * code, a Moxy tag and a Moxy state strategy. The view state records the command and later passes
 * it a view through apply. apply uses the code to pick the view interface to cast to and the
 * method to call with the stored argument. Because of this, a command can be created while no view
 * is attached and delivered once one attaches, as far as its strategy keeps it.
 */
package app.events;

import app.torderel.TordeRelView;
import app.bankcard.VideoWithUri;
import app.chat.ui.ChatView;
import app.common2.MapLayer;
import app.confirm.ConfirmView;
import app.coroutines3.PriceStatus;
import app.data.error.OrderInfo;
import app.dispatch.AndroidCompatUtils;
import app.driver.registration.RegistrationDriverView;
import app.driver.settings.SettingsData;
import app.entries.ChatType;
import app.entries.ImageItem;
import app.interview.model.Question;
import app.map.Route;
import app.message.ItemDialogData;
import app.message.MessageModel;
import app.model.DriverQueueFilter;
import app.model3.OperationBase;
import app.mvp.view.BalanceView;
import app.mvp.view.CreateOrderView;
import app.mvp.view.DialogsView;
import app.mvp.view.EnterView;
import app.mvp.view.FormView;
import app.mvp.view.ILSOrdersViewerView;
import app.mvp.view.MapView2;
import app.mvp.view.MessagesView;
import app.mvp.view.OrderParkingsView;
import app.mvp.view.PaidShiftsView;
import app.mvp.view.ProfRatingView;
import app.mvp.view.SessionView;
import app.mvp.view.StatisticsOrdersView;
import app.order3.RideSummary;
import app.orderdetails.OrderDetailsView;
import app.order3.Order;
import app.orders3.OrdersAuctionView;
import app.phonemask.format.CountryTemplate;
import app.registration.ErrorType;
import app.settings.ApSettingsState;
import app.statistics.StatisticsPeriod;
import app.view.interview.InterviewView;
import waitingview.WaitingViewState;
import com.bumptech.glide.d_2;
import com.bumptech.glide.g_2;
import data.model.MenuEntry;
import java.util.Calendar;
import java.util.HashSet;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import melvalio.MelvaLioModel;

/**
 * One ViewCommand class covers 27 different view calls, and the constructor overload the caller
 * picks decides which one. For example, new DispatchCommand(route) yields code 15 with tag
 * "setZoomMode", and apply then calls showRoute on a MapView2.
 */
public final class DispatchCommand extends ViewCommand {
    /**
     * Only the constructors assign this, and only the values 0 through 26. It is the sole input to
     * the switch in apply.
     */
    public final int commandType;
    /**
     * The argument is held untyped and cast back inside apply. The cast succeeds because every
     * constructor pairs one argument type with one code, and apply casts to that same type for
     * that code.
     */
    public final Object argument;

    /**
     * Moxy calls this once for each view the command is delivered to. If the given view does not
     * implement the interface that belongs to the code, the cast throws ClassCastException. No
     * view is called in that case.
     */
    @Override
    public final void apply(MvpView mvpView) {
        // Each branch returns immediately, so each delivery makes exactly one view call.
        switch (this.commandType) {
            case 0:
                ((ScreenView) mvpView).setSettings((ApSettingsState) this.argument);
                return;
            case 1:
                ((ConfirmView) mvpView).showOrderDetails((RideSummary) this.argument);
                return;
            case 2:
                ((TordeRelView) mvpView).render((AndroidCompatUtils) this.argument);
                return;
            case 3:
                ((ChatView) mvpView).setClientType((ChatType) this.argument);
                return;
            case 4:
                ((ChatView) mvpView).showTranslation((ImageItem) this.argument);
                return;
            case 5:
                ((OrderDetailsView) mvpView).showImage((WaitingViewState) this.argument);
                return;
            case 6:
                ((BalanceView) mvpView).showAccount((OperationBase) this.argument);
                return;
            case 7:
                ((CreateOrderView) mvpView).showOrderInfo((PriceStatus) this.argument);
                return;
            case 8:
                ((SessionView) mvpView).showAvatar((g_2) this.argument);
                return;
            case 9:
                ((SessionView) mvpView).showError((DriverQueueFilter) this.argument);
                return;
            case 10:
                ((EnterView) mvpView).showPopup((CountryTemplate) this.argument);
                return;
            case 11:
                ((ProfRatingView) mvpView).showOrderInfo((OrderInfo) this.argument);
                return;
            case 12:
                ((DialogsView) mvpView).showOrder((VideoWithUri) this.argument);
                return;
            case 13:
                ((MapView2) mvpView).showOrder((SettingsData) this.argument);
                return;
            case 14:
                ((MapView2) mvpView).showPhoto((d_2) this.argument);
                return;
            case 15:
                ((MapView2) mvpView).showRoute((Route) this.argument);
                return;
            case 16:
                ((MapView2) mvpView).showMarker((MapLayer) this.argument);
                return;
            case 17:
                ((MessagesView) mvpView).setSelectedMessages((HashSet) this.argument);
                return;
            case 18:
                ((MessagesView) mvpView).setMessages((MessageModel) this.argument);
                return;
            case 19:
                ((OrderParkingsView) mvpView).showParkingDetails((MenuEntry) this.argument);
                return;
            case 20:
                ((PaidShiftsView) mvpView).showMelvaLio((MelvaLioModel) this.argument);
                return;
            case 21:
                ((ILSOrdersViewerView) mvpView).setIlsDate((Calendar) this.argument);
                return;
            case 22:
                ((StatisticsOrdersView) mvpView).showStatistics((StatisticsPeriod) this.argument);
                return;
            case 23:
                ((FormView) mvpView).showItemDialog((ItemDialogData) this.argument);
                return;
            case 24:
                ((InterviewView) mvpView).showQuestion((Question) this.argument);
                return;
            case 25:
                ((OrdersAuctionView) mvpView).showAuctionDetails((Order) this.argument);
                return;
            // The constructors only produce codes 0 to 26, so this branch is reached only for code
            // 26, the ErrorType constructor.
            default:
                ((RegistrationDriverView) mvpView).showFailure((ErrorType) this.argument);
                return;
        }
    }

    /**
     * AddToEndSingleStrategy tells Moxy to keep this command in the saved view state. A view that
     * attaches later therefore receives the settings too, not only views attached at call time.
     */
    public DispatchCommand(ApSettingsState argument) {
        super("set_settings", AddToEndSingleStrategy.class);
        this.commandType = 0;
        this.argument = argument;
    }

    /**
     * This command and the Order constructor below share the tag "show_order_details" but use
     * different codes and strategies. The code, not the tag, decides which view method apply
     * calls.
     */
    public DispatchCommand(RideSummary argument) {
        super("show_order_details", AddToEndSingleStrategy.class);
        this.commandType = 1;
        this.argument = argument;
    }

    public DispatchCommand(AndroidCompatUtils argument) {
        super("setState", AddToEndSingleStrategy.class);
        this.commandType = 2;
        this.argument = argument;
    }

    /**
     * With SkipStrategy, Moxy does not store the command. Only views attached at the moment of the
     * call receive it, and a view that attaches later never sees it.
     */
    public DispatchCommand(ChatType argument) {
        super("set_chat_type", SkipStrategy.class);
        this.commandType = 3;
        this.argument = argument;
    }

    /**
     * This is also SkipStrategy. The image item is delivered only to currently attached views and
     * is not replayed.
     */
    public DispatchCommand(ImageItem argument) {
        super("show_image", SkipStrategy.class);
        this.commandType = 4;
        this.argument = argument;
    }

    public DispatchCommand(WaitingViewState argument) {
        super("setPriteNiaTimerState", AddToEndSingleStrategy.class);
        this.commandType = 5;
        this.argument = argument;
    }

    /**
     * This is SkipStrategy as well, so if no view is attached when it is issued, the account is
     * never shown.
     */
    public DispatchCommand(OperationBase argument) {
        super("show_details_dialog", SkipStrategy.class);
        this.commandType = 6;
        this.argument = argument;
    }

    public DispatchCommand(PriceStatus argument) {
        super("on_price_state_changed", AddToEndSingleStrategy.class);
        this.commandType = 7;
        this.argument = argument;
    }

    public DispatchCommand(g_2 argument) {
        super("set_queue", AddToEndSingleStrategy.class);
        this.commandType = 8;
        this.argument = argument;
    }

    public DispatchCommand(DriverQueueFilter argument) {
        super("set_selected_filter", AddToEndSingleStrategy.class);
        this.commandType = 9;
        this.argument = argument;
    }

    public DispatchCommand(CountryTemplate argument) {
        super("setPhoneTemplate", AddToEndSingleStrategy.class);
        this.commandType = 10;
        this.argument = argument;
    }

    public DispatchCommand(OrderInfo argument) {
        super("set_statistic", AddToEndSingleStrategy.class);
        this.commandType = 11;
        this.argument = argument;
    }

    /**
     * OneExecutionStateStrategy keeps the command until it has been delivered once and then drops
     * it. A call made while detached still plays when a view attaches, but a view that re-attaches
     * later does not play it again.
     */
    public DispatchCommand(VideoWithUri argument) {
        super("playVideo", OneExecutionStateStrategy.class);
        this.commandType = 12;
        this.argument = argument;
    }

    public DispatchCommand(SettingsData argument) {
        super("onApSettingsChanged", AddToEndSingleStrategy.class);
        this.commandType = 13;
        this.argument = argument;
    }

    public DispatchCommand(d_2 argument) {
        super("setK2CoefficientState", AddToEndSingleStrategy.class);
        this.commandType = 14;
        this.argument = argument;
    }

    public DispatchCommand(Route argument) {
        super("setZoomMode", AddToEndSingleStrategy.class);
        this.commandType = 15;
        this.argument = argument;
    }

    /**
     * AddToEndSingleTagStrategy replaces any stored command that has the same tag
     * "MapView_layers". Only the latest marker layer is replayed to a newly attached view.
     */
    public DispatchCommand(MapLayer argument) {
        super("MapView_layers", AddToEndSingleTagStrategy.class);
        this.commandType = 16;
        this.argument = argument;
    }

    public DispatchCommand(HashSet argument) {
        super("select_items", AddToEndSingleStrategy.class);
        this.commandType = 17;
        this.argument = argument;
    }

    /**
     * Under SkipStrategy, the message model reaches only attached views.
     */
    public DispatchCommand(MessageModel argument) {
        super("show_message_preview", SkipStrategy.class);
        this.commandType = 18;
        this.argument = argument;
    }

    /**
     * This is SkipStrategy, so a detached view misses this menu entry for good.
     */
    public DispatchCommand(MenuEntry argument) {
        super("remove_parking_from_list", SkipStrategy.class);
        this.commandType = 19;
        this.argument = argument;
    }

    /**
     * Tag-based single strategy: a later command tagged "PaidShiftsView_confirmation_dialog"
     * replaces this one in the saved state.
     */
    public DispatchCommand(MelvaLioModel argument) {
        super("PaidShiftsView_confirmation_dialog", AddToEndSingleTagStrategy.class);
        this.commandType = 20;
        this.argument = argument;
    }

    /**
     * The Calendar goes straight to setIlsDate. Under SkipStrategy it is never replayed.
     */
    public DispatchCommand(Calendar argument) {
        super("show_try_again_at_time_error", SkipStrategy.class);
        this.commandType = 21;
        this.argument = argument;
    }

    public DispatchCommand(StatisticsPeriod argument) {
        super("set_selected_payment", AddToEndSingleStrategy.class);
        this.commandType = 22;
        this.argument = argument;
    }

    public DispatchCommand(ItemDialogData argument) {
        super("add_message", SkipStrategy.class);
        this.commandType = 23;
        this.argument = argument;
    }

    public DispatchCommand(Question argument) {
        super("show_answer_activity", SkipStrategy.class);
        this.commandType = 24;
        this.argument = argument;
    }

    /**
     * This is the second use of the "show_order_details" tag. It is code 25 with SkipStrategy and
     * is delivered to OrdersAuctionView.
     */
    public DispatchCommand(Order argument) {
        super("show_order_details", SkipStrategy.class);
        this.commandType = 25;
        this.argument = argument;
    }

    /**
     * Code 26 has no case of its own in apply and is handled by the default branch. The tag-based
     * strategy keeps only the newest command with this tag.
     */
    public DispatchCommand(ErrorType argument) {
        super("RegistrationDriverView_current_fragment", AddToEndSingleTagStrategy.class);
        this.commandType = 26;
        this.argument = argument;
    }
}
