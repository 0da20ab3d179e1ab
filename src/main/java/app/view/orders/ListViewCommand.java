package app.view.orders;

import java.util.List;

import app.callback.PoolOpenView;
import app.driver.registration.RegistrationDriverView;
import app.lorvodex.LorvoDexView;
import app.orders3.OrdersAuctionView;
import app.view.interview.InterviewView;
import app.view.interview.PassInterviewView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * One command class serves the list methods of many views. kind picks the view method that apply
 * hands the list to, and that method's name is the tag, so each method keeps only its last list
 * for views attached later. The view must be the type kind expects or the cast throws
 * ClassCastException.
 */
public final class ListViewCommand extends ViewCommand {

    // Selects the tag and the view method the list is passed to.
    public final int kind;
    public final List items;

    /**
     * The list is stored by reference, not copied, and handed to the view as is on every apply or
     * replay.
     */
    public ListViewCommand(int kind, List items) {
        super(methodName(kind), AddToEndSingleTagStrategy.class);
        this.kind = kind;
        this.items = items;
    }

    private static String methodName(int kind) {
        switch (kind) {
            case 0:
                return "setDrivers";
            case 1:
                return "showDrivers";
            case 2:
                return "setOrders";
            case 3:
                return "addOrders";
            case 4:
                return "updateOrders";
            case 5:
                return "showHotOrders";
            case 6:
                return "addOrders";
            case 7:
                return "showPoolOrders";
            case 8:
                return "showHotOrders";
            case 9:
                return "addOrders";
            case 10:
                return "showItems";
            case 11:
                return "showQuestions";
            case 12:
                return "showAnswers";
            case 13:
                return "setItems";
            case 16:
                return "showOrderItems";
            case 17:
                return "setOrders";
            case 18:
                return "showPreOrders";
            case 19:
                return "showCountries";
            default:
                throw new IllegalArgumentException("No list method for kind " + kind);
        }
    }

    @Override
    public void apply(MvpView view) {
        switch (kind) {
            case 0:
                ((DriversMapView) view).setDrivers(items);
                return;
            case 1:
                ((DriversMapView) view).showDrivers(items);
                return;
            case 2:
                ((HotOrdersView) view).setOrders(items);
                return;
            case 3:
                ((HotOrdersView) view).addOrders(items);
                return;
            case 4:
                ((HotOrdersView) view).updateOrders(items);
                return;
            case 5:
                ((OrdersPoolView) view).showHotOrders(items);
                return;
            case 6:
                ((OrdersPoolView) view).addOrders(items);
                return;
            case 7:
                ((OrdersPoolView) view).showPoolOrders(items);
                return;
            case 8:
                ((HotOrdersView2) view).showHotOrders(items);
                return;
            case 9:
                ((HotOrdersView2) view).addOrders(items);
                return;
            case 10:
                ((InterviewView) view).showItems(items);
                return;
            case 11:
                ((PassInterviewView) view).showQuestions(items);
                return;
            case 12:
                ((PassInterviewView) view).showAnswers(items);
                return;
            case 13:
                ((OrdersAuctionView) view).setItems(items);
                return;
            case 16:
                ((PoolOpenView) view).showOrderItems(items);
                return;
            case 17:
                ((LorvoDexView) view).setOrders(items);
                return;
            case 18:
                ((LorvoDexView) view).showPreOrders(items);
                return;
            default:
                ((RegistrationDriverView) view).showCountries(items);
        }
    }
}
