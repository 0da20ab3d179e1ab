/*
 * Wraps five different view calls, each taking an int and one object payload, into a single Moxy
 * command class. The constructor picks the type code, tag and strategy. apply switches on the type
 * to cast the view and payload back before calling the matching method.
 */
package app.mvp.view;

import app.address2.AddressEntity;
import app.model.TripSummary;
import app.model5.LocationInfo;
import app.order3.ConfigInfo;
import app.view.orders.LayerCoefficientsView;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class DialogViewCommand extends ViewCommand {

   public final int value;
   public final Object payload;
   // selects which view method apply() dispatches to
   public final int type;


   /**
    * Overloads are chosen by payload type, so new DialogViewCommand(2, null) does not compile:
    * Integer, ConfigInfo and TripSummary all accept null. A typed variable or a cast is needed.
    */
   public DialogViewCommand(int value, Integer payload) {
      super("show_select_class_dialog", SkipStrategy.class);
      this.type = 4;
      this.value = value;
      this.payload = payload;
   }

   /**
    * A null first argument is likewise ambiguous between this constructor and the AddressEntity
    * one.
    */
   public DialogViewCommand(LocationInfo location, int value) {
      super("PartnersShopsView_buy_dialog", AddToEndSingleTagStrategy.class);
      this.type = 2;
      this.payload = location;
      this.value = value;
   }

   public DialogViewCommand(AddressEntity address, int value) {
      super("go_to_edit_address", SkipStrategy.class);
      this.type = 0;
      this.payload = address;
      this.value = value;
   }

   public DialogViewCommand(int value, ConfigInfo config) {
      super("set_order_price", AddToEndSingleStrategy.class);
      this.type = 1;
      this.value = value;
      this.payload = config;
   }

   public DialogViewCommand(int value, TripSummary summary) {
      super("go_to_close_order", SkipStrategy.class);
      this.type = 3;
      this.value = value;
      this.payload = summary;
   }

   @Override
   public final void apply(MvpView view) {
      switch(this.type) {
      case 0:
         ((CreateOrderView)view).showItemQuantity((AddressEntity)this.payload, this.value);
         return;
      case 1:
         ((CreateOrderView)view).setCartItem(this.value, (ConfigInfo)this.payload);
         return;
      case 2:
         ((EnterViewExtra)view).showItemAt((LocationInfo)this.payload, this.value);
         return;
      case 3:
         ((QuanetroView)view).showItemDetails(this.value, (TripSummary)this.payload);
         return;
      // The default branch handles type 4 from the Integer constructor; the Integer cast passes a
      // null payload through unchanged.
      default:
         ((LayerCoefficientsView)view).showDialog(this.value, (Integer)this.payload);
      }
   }
}
