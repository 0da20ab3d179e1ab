/*
 * Carries one list to one of many screen views, chosen by an integer kind. The constructor turns
 * the kind into a tag and a view-state strategy through two static switches. Later, apply casts
 * the view to the type that kind belongs to and passes the list to that type's method. Several
 * kinds share a tag, so commands meant for different views can carry the same name.
 */
package app.view.commands;

import app.chat.ui.ChatView;
import app.mvp.view.TordeRelView;
import app.mvp.view.BalanceView;
import app.mvp.view.CreateOrderView;
import app.mvp.view.FormView;
import app.mvp.view.FuelCardsView;
import app.mvp.view.ILSOrdersView;
import app.mvp.view.MapView2;
import app.mvp.view.MinimalkasView;
import app.mvp.view.OrderParkingsView;
import app.mvp.view.OrderPaymentMethodView;
import app.mvp.view.OrdersView;
import app.mvp.view.PayStatusView;
import app.mvp.view.RateFranchView;
import app.mvp.view.RefillBalanceView;
import app.mvp.view.ShiftView;
import app.mvp.view.StatusView;
import app.closeorder.CloseOrderView;
import app.events.ScreenView;
import app.taxi.settings.TaxiSettingsView;
import app.view.orders.LayerCoefficientsView;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class ListViewCommand extends ViewCommand {

   // Selects the tag, the strategy and the view method the list is passed to.
   public final int kind;
   /**
    * Handed unchanged to the view method picked by kind; the constructor stores the reference it
    * receives.
    */
   public final List items;


   /**
    * The tag and strategy have to be computed statically because the super call must come first.
    * For example, kind 10 gives tag "drawMarkers" with AddToEndSingleTagStrategy, and kind 5 gives
    * "set_weeks_filter_data" with AddToEndSingleStrategy.
    */
   public ListViewCommand(int kind, List items) {
      super(getCommandName(kind), getCommandStrategy(kind));
      this.kind = kind;
      this.items = items;
   }

   /**
    * Kinds 6, 13, 14 and 15 all map to "show_orders", kinds 21 and 25 to "set_data", and kinds 9
    * and 26 to "set_cards", although each kind goes to a different view method in apply.
    */
   private static String getCommandName(int kind) {
      switch(kind) {
      case 1:
         return "set_radius_items";
      case 2:
         return "setItems";
      case 3:
         return "add_messages";
      case 4:
         return "choise_order";
      case 5:
         return "set_weeks_filter_data";
      case 6:
         return "show_orders";
      case 7:
         return "set_addresses";
      case 8:
         return "set_options";
      case 9:
         return "set_cards";
      case 10:
         return "drawMarkers";
      case 11:
         return "drawPolygon";
      case 12:
         return "moveCameraBound";
      case 13:
         return "show_orders";
      case 14:
         return "show_orders";
      case 15:
         return "show_orders";
      case 16:
         return "MapView_address_markers";
      case 17:
         return "setZoomOrderPoints";
      case 18:
         return "MapView_motivation_view";
      case 19:
         return "set_disctricts";
      case 20:
         return "show_minimalkas";
      case 21:
         return "set_data";
      case 22:
         return "set_order_parkings";
      case 23:
         return "set_parking_types";
      case 24:
         return "set_payments";
      case 25:
         return "set_data";
      case 26:
         return "set_cards";
      case 27:
         return "set_messages";
      case 28:
         return "set_hexo_filter";
      case 29:
         return "show_coefficients";
      // Reached by kind 0 and by any value outside 1 to 29, so kind 0 carries the same tag as kind
      // 1.
      default:
         return "set_radius_items";
      }
   }

   /**
    * Kind 3 is delivered once and then dropped. Kinds 10 to 12 (all three in ShiftView's state),
    * 16 and 18 replace an earlier command with the same tag. Kind 29 is never stored, and every
    * other kind uses AddToEndSingleStrategy.
    */
   private static Class getCommandStrategy(int kind) {
      switch(kind) {
      case 3:
         return OneExecutionStateStrategy.class;
      case 10:
      case 11:
      case 12:
      case 16:
      case 18:
         return AddToEndSingleTagStrategy.class;
      case 29:
         return SkipStrategy.class;
      default:
         return AddToEndSingleStrategy.class;
      }
   }

   @Override
   public final void apply(MvpView view) {
      // Each kind casts the view to its own type, so a view of another type makes the cast throw
      // ClassCastException. The numbering here matches the kinds used by the two static switches
      // above.
      switch(this.kind) {
      case 0:
         ((GruzView)view).showAddresses(this.items);
         return;
      case 1:
         ((ScreenView)view).setItems(this.items);
         return;
      case 2:
         ((TaxiSettingsView)view).showRadiusValues(this.items);
         return;
      case 3:
         ((ChatView)view).showItems(this.items);
         return;
      case 4:
         ((CloseOrderView)view).setOrders(this.items);
         return;
      case 5:
         ((BalanceView)view).showItems(this.items);
         return;
      case 6:
         ((StatusView)view).showItems(this.items);
         return;
      case 7:
         ((CreateOrderView)view).showItemList(this.items);
         return;
      case 8:
         ((CreateOrderView)view).showOptions(this.items);
         return;
      case 9:
         ((FuelCardsView)view).showCards(this.items);
         return;
      case 10:
         ((ShiftView)view).showOrders(this.items);
         return;
      case 11:
         ((ShiftView)view).showRegions(this.items);
         return;
      case 12:
         ((ShiftView)view).showZones(this.items);
         return;
      case 13:
         ((ILSOrdersView)view).showOrderList(this.items);
         return;
      case 14:
         ((PayStatusView)view).showRecords(this.items);
         return;
      case 15:
         ((OrdersView)view).setOrders(this.items);
         return;
      case 16:
         ((MapView2)view).showRoutes(this.items);
         return;
      case 17:
         ((MapView2)view).showMarkers(this.items);
         return;
      case 18:
         ((MapView2)view).showDrivers(this.items);
         return;
      case 19:
         ((MinimalkasView)view).showPartnerList(this.items);
         return;
      case 20:
         ((MinimalkasView)view).showClasses(this.items);
         return;
      case 21:
         ((TordeRelView)view).showDocuments(this.items);
         return;
      case 22:
         ((OrderParkingsView)view).setAvailableParkings(this.items);
         return;
      case 23:
         ((OrderParkingsView)view).setParkings(this.items);
         return;
      case 24:
         ((OrderPaymentMethodView)view).showPaymentMethods(this.items);
         return;
      case 25:
         ((RateFranchView)view).showQuestions(this.items);
         return;
      case 26:
         ((RefillBalanceView)view).showPaymentMethods(this.items);
         return;
      case 27:
         ((FormView)view).setItems(this.items);
         return;
      case 28:
         ((LayerCoefficientsView)view).setCarClasses(this.items);
         return;
      default:
         ((LayerCoefficientsView)view).setHexoCars(this.items);
         return;
      }
   }
}
