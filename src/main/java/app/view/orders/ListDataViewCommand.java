/*
 * Replays a list-carrying call to one of many views, chosen by an integer type. The constructor
 * derives the Moxy tag and strategy from the type through tagFor and strategyFor, so callers
 * supply only the type and the list. apply then casts the view to the interface that type expects
 * and passes the list to the matching method.
 */
package app.view.orders;

import app.callback.PoolOpenView;
import app.dispatch3.OrdersPoolHotView;
import app.driver.registration.RegistrationDriverView;
import app.orders3.OrdersAuctionView;
import app.pool.orders.DetailView;
import app.lorvodex.LorvoDexView;
import app.view.interview.InterviewView;
import app.view.interview.PassInterviewView;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class ListDataViewCommand extends ViewCommand {

    /**
     * Chooses the target view, the method, the tag and the strategy all at once; changing a type's
     * meaning in apply also requires checking tagFor and strategyFor.
     */
    public final int type;
    /**
     * Passed unchanged to the view each time apply runs, including every replay.
     */
    public final List items;

    @Override
    public void apply(MvpView mvpView) {
        // Types by view: 0–1 DriversMapView, 2–4 HotOrdersView, 5–7 OrdersPoolView, 8–9
        // HotOrdersView2, 10 InterviewView, 11–12 PassInterviewView, 13 OrdersAuctionView, 14
        // DetailView, 15 OrdersPoolHotView, 16 PoolOpenView, 17–18 LorvoDexView. A mismatched
        // type throws ClassCastException on replay.
        switch(this.type) {
            // Types 0 and 1 both call showDrivers but queue differently. Type 0 falls to the
            // defaults, moveCameraToBound with SkipStrategy, while type 1 is kept by
            // AddToEndSingleStrategy under show_drivers.
            case 0:
                DriversMapView driversMapView = (DriversMapView)mvpView;
                driversMapView.showDrivers(this.items);
                return;
            case 1:
                driversMapView = (DriversMapView)mvpView;
                driversMapView.showDrivers(this.items);
                return;
            // For HotOrdersView, type 2 sets the list, 3 appends and 4 updates. Types 2 and 4 are
            // kept under the tag strategy; the append is skipped and never replayed.
            case 2:
                HotOrdersView hotOrdersView = (HotOrdersView)mvpView;
                hotOrdersView.setOrders(this.items);
                return;
            case 3:
                hotOrdersView = (HotOrdersView)mvpView;
                hotOrdersView.addOrders(this.items);
                return;
            case 4:
                hotOrdersView = (HotOrdersView)mvpView;
                hotOrdersView.updateOrders(this.items);
                return;
            // OrdersPoolView follows the same shape: 5 shows hot orders and 7 pool orders, both
            // kept by tag, while the append at 6 uses SkipStrategy.
            case 5:
                OrdersPoolView ordersPoolView1 = (OrdersPoolView)mvpView;
                ordersPoolView1.showHotOrders(this.items);
                return;
            case 6:
                ordersPoolView1 = (OrdersPoolView)mvpView;
                ordersPoolView1.addOrders(this.items);
                return;
            case 7:
                ordersPoolView1 = (OrdersPoolView)mvpView;
                ordersPoolView1.showPoolOrders(this.items);
                return;
            // For HotOrdersView2, showing at 8 is kept by AddToEndSingleStrategy and appending at
            // 9 is skipped.
            case 8:
                HotOrdersView2 hotOrdersView21 = (HotOrdersView2)mvpView;
                hotOrdersView21.showHotOrders(this.items);
                return;
            case 9:
                hotOrdersView21 = (HotOrdersView2)mvpView;
                hotOrdersView21.addOrders(this.items);
                return;
            case 10:
                InterviewView interviewView = (InterviewView)mvpView;
                interviewView.showItems(this.items);
                return;
            // Questions and answers are separate types with their own tags, show_multi_select and
            // show_single_select, so each is replaced only by a command of its own kind.
            case 11:
                PassInterviewView passInterviewView1 = (PassInterviewView)mvpView;
                passInterviewView1.showQuestions(this.items);
                return;
            case 12:
                passInterviewView1 = (PassInterviewView)mvpView;
                passInterviewView1.showAnswers(this.items);
                return;
            case 13:
                OrdersAuctionView ordersAuctionView = (OrdersAuctionView)mvpView;
                ordersAuctionView.setItems(this.items);
                return;
            case 14:
                DetailView detailView = (DetailView)mvpView;
                detailView.showOrders(this.items);
                return;
            case 15:
                OrdersPoolHotView ordersPoolHotView = (OrdersPoolHotView)mvpView;
                ordersPoolHotView.setItems(this.items);
                return;
            case 16:
                PoolOpenView poolOpenView = (PoolOpenView)mvpView;
                poolOpenView.showOrderItems(this.items);
                return;
            case 17:
                LorvoDexView lorvoDexView1 = (LorvoDexView)mvpView;
                lorvoDexView1.setOrders(this.items);
                return;
            case 18:
                lorvoDexView1 = (LorvoDexView)mvpView;
                lorvoDexView1.showPreOrders(this.items);
                return;
            // Type 19 and any unlisted value, including negatives and 0's neighbours beyond 19,
            // call RegistrationDriverView.showCountries. An unlisted value is tagged
            // moveCameraToBound with SkipStrategy; type 19 gets its own tag under the tag
            // strategy.
            case 19:
            default:
                RegistrationDriverView registrationDriverView = (RegistrationDriverView)mvpView;
                registrationDriverView.showCountries(this.items);
        }
    }

    /**
     * Types 0, 2, 5, 8 and unlisted values all get moveCameraToBound, and several views share
     * show_orders. Types 2, 4, 5, 7, 11, 12 and 17 to 19 use a tag strategy, so their tags
     * decide which queued commands they replace.
     */
    private static String tagFor(int type) {
        switch(type) {
            case 1:
                return "show_drivers";
            case 2:
            case 5:
            case 8:
                return "moveCameraToBound";
            case 3:
            case 6:
            case 9:
                return "showOrdersList";
            case 4:
            case 7:
            case 13:
            case 14:
            case 15:
            case 17:
                return "show_orders";
            case 10:
                return "set_data";
            case 11:
                return "show_multi_select";
            case 12:
                return "show_single_select";
            case 16:
                return "showOrders";
            case 18:
                return "show_visible_orders_range";
            case 19:
                return "RegistrationDriverView_current_fragment";
            default:
                return "moveCameraToBound";
        }
    }

    /**
     * AddToEndSingleStrategy covers types 1, 8, 10 and 13–16. SkipStrategy covers 3, 6, 9 and
     * every unlisted value, type 0 among them. AddToEndSingleTagStrategy covers 2, 4, 5, 7, 11, 12
     * and 17–19.
     */
    private static Class strategyFor(int type) {
        switch(type) {
            case 1:
            case 13:
                return AddToEndSingleStrategy.class;
            case 3:
                return SkipStrategy.class;
            case 2:
            case 4:
            case 5:
            case 7:
                return AddToEndSingleTagStrategy.class;
            case 6:
                return SkipStrategy.class;
            case 8:
                return AddToEndSingleStrategy.class;
            case 9:
                return SkipStrategy.class;
            case 11:
            case 12:
            case 17:
            case 18:
                return AddToEndSingleTagStrategy.class;
            case 10:
            case 14:
            case 15:
            case 16:
                return AddToEndSingleStrategy.class;
            case 19:
                return AddToEndSingleTagStrategy.class;
            default:
                return SkipStrategy.class;
        }
    }

    public ListDataViewCommand(int type, List items) {
        // tagFor and strategyFor are static because they run inside the super call, before any
        // field of this object can be used.
        super(tagFor(type), strategyFor(type));
        this.type = type;
        this.items = items;
    }
}
