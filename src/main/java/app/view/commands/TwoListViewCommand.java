/*
 * Carries two lists to one of four views, picked by an integer kind that also fixes the tag and
 * strategy. The constructor derives both through static switches, and apply casts the view and
 * passes the lists in the order given.
 */
package app.view.commands;

import app.mvp.view.NewMotivationView;
import app.mvp.view.PaidShiftsView;
import app.view.orders.LayerCoefficientsView;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class TwoListViewCommand extends ViewCommand {

   // Selects the tag, the strategy and the view method the lists are passed to.
   public final int kind;
   /**
    * Given to every view method as its first argument, with second as the argument after it.
    */
   public final List first;
   public final List second;


   /**
    * The kind comes last here, after the two lists.
    */
   public TwoListViewCommand(List first, List second, int kind) {
      super(getCommandName(kind), getCommandStrategy(kind));
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   /**
    * Kinds 1 and 2 share "set_data" although they target different views. Kind 0 and any other
    * unlisted value get "set_settings".
    */
   private static String getCommandName(int kind) {
      switch(kind) {
      case 1:
         return "set_data";
      case 2:
         return "set_data";
      case 3:
         return "show_hexo_filter";
      default:
         return "set_settings";
      }
   }

   /**
    * Only kind 3 is left out of the stored state; every other kind is kept with
    * AddToEndSingleStrategy.
    */
   private static Class getCommandStrategy(int kind) {
      switch(kind) {
      case 3:
         return SkipStrategy.class;
      default:
         return AddToEndSingleStrategy.class;
      }
   }

   @Override
   public final void apply(MvpView view) {
      switch(this.kind) {
      case 0:
         ((GruzView)view).showCityLists(this.first, this.second);
         return;
      case 1:
         ((NewMotivationView)view).showItemLists(this.first, this.second);
         return;
      case 2:
         ((PaidShiftsView)view).showShiftLists(this.first, this.second);
         return;
      // Reached by kind 3 and by any value other than 0, 1 or 2, all of which reach
      // setHexoCarsAndClasses.
      default:
         ((LayerCoefficientsView)view).setHexoCarsAndClasses(this.first, this.second);
         return;
      }
   }
}
