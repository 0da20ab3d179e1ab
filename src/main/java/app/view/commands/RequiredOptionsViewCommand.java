/*
 * Delivers a search result made of a position, an option list and a required-option list to one of
 * three views, picked by an integer kind. The tag is fixed and SkipStrategy keeps the command out
 * of the stored state, so only views attached at the moment of the call receive it.
 */
package app.view.commands;

import app.events.ScreenView;
import app.taxi.settings.TaxiSettingsView;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

public final class RequiredOptionsViewCommand extends ViewCommand {

   // Selects the view the options are shown on.
   public final int kind;
   public final int position;
   public final List options;
   public final List requiredOptions;


   /**
    * The constructor takes the position first and the kind last, while apply passes the two lists
    * before the position.
    */
   public RequiredOptionsViewCommand(int position, List options, List requiredOptions, int kind) {
      super("show_select_required_options", SkipStrategy.class);
      this.kind = kind;
      this.position = position;
      this.options = options;
      this.requiredOptions = requiredOptions;
   }

   @Override
   public final void apply(MvpView view) {
      // Kind 0 goes to GruzView and kind 1 to ScreenView; every other value goes to
      // TaxiSettingsView.
      switch(this.kind) {
      case 0:
         ((GruzView)view).showSearchResults(this.options, this.requiredOptions, this.position);
         return;
      case 1:
         ((ScreenView)view).showSearchResults(this.options, this.requiredOptions, this.position);
         return;
      default:
         ((TaxiSettingsView)view).showSearchResults(this.options, this.requiredOptions, this.position);
         return;
      }
   }
}
