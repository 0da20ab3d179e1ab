/*
 * Implements ChangePartnerView as a Moxy view state that sits between a presenter and its attached
 * views. Each method builds a command for its call and hands it to the shared viewCommands queue
 * through beforeApply, so the queue's strategy can store or replace it. It then forwards the call
 * to every attached view and reports afterApply. When no view is attached, forwarding is skipped,
 * and whatever the strategy kept in the queue is what a view receives when it later attaches. Show
 * and hide methods for the same element share one tag, so the queue holds only the latest of each
 * pair.
 */
package app.mvp.view;

import java.util.Iterator;
import java.util.Map;

import app.view.commands.StringViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public final class ChangePartnerViewState extends MvpViewState implements ChangePartnerView {

   @Override
   public final void hideActiveRequest() {
      // Shares the tag "ChangePartnerView_active_request" with showActiveRequest. Under
      // AddToEndSingleTagStrategy, a queued show with that tag is removed and this hide is
      // appended, so a view attaching after show-then-hide only sees the hide.
      ViewActionCommand2 command = new ViewActionCommand2(5, "ChangePartnerView_active_request", AddToEndSingleTagStrategy.class);
      // beforeApply runs before the view check so the command is queued even when no view is
      // attached. Moving it inside the if would lose the call for views that attach later.
      super.viewCommands.beforeApply(command);
      // hasNotView is true when the view set is empty; the queued command is then the only carrier
      // of the call.
      if(!super.hasNotView()) {
         // Every attached view receives the call in the set's iteration order, so one state can
         // drive several views at once.
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.hideActiveRequest();
         }

         // afterApply is only reached when at least one view got the call; it lets the strategy
         // act on the command after delivery.
         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void hideMessageBox() {
      ViewActionCommand2 command = new ViewActionCommand2(6, "ChangePartnerView_message_box", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.hideMessageBox();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void hideProgress() {
      // Uses the tag "ChangePartnerView_progress", which it shares with showProgress. For example,
      // after showProgress, hideProgress and then a view attaching, the queue holds only this hide
      // entry, so the new view shows no spinner.
      ViewActionCommand2 command = new ViewActionCommand2(7, "ChangePartnerView_progress", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.hideProgress();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void hideSearchProgress() {
      // Search progress has its own tag, separate from the main progress. So showSearchProgress
      // followed by hideProgress leaves the queued search-progress show in place.
      ViewActionCommand2 command = new ViewActionCommand2(8, "ChangePartnerView_search_progress", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.hideSearchProgress();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showActiveRequest() {
      ViewActionCommand2 command = new ViewActionCommand2(0, "ChangePartnerView_active_request", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showActiveRequest();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showMessage(String message) {
      // Text calls use StringViewCommand instead of a tagged action command, so their queueing
      // strategy is set inside that class rather than here. Each attached view receives the same
      // string passed in.
      StringViewCommand command = new StringViewCommand(message, 26);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showMessage(message);
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showMessageBox() {
      ViewActionCommand2 command = new ViewActionCommand2(1, "ChangePartnerView_message_box", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showMessageBox();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showPartners(Map partners) {
      // Partners and search filters both use ChangePartnerCommand, with leading integers 1 here
      // and 0 in showSearchFilters. The map reference given here is the one passed to each
      // attached view.
      ChangePartnerCommand command = new ChangePartnerCommand(1, partners);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showPartners(partners);
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showProgress() {
      ViewActionCommand2 command = new ViewActionCommand2(2, "ChangePartnerView_progress", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showProgress();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showSearchFilters(Map filters) {
      ChangePartnerCommand command = new ChangePartnerCommand(0, filters);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showSearchFilters(filters);
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showSearchProgress() {
      ViewActionCommand2 command = new ViewActionCommand2(3, "ChangePartnerView_search_progress", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showSearchProgress();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showSearchResults() {
      // showSearchResults has a tag of its own with no hide counterpart in this class, so repeated
      // calls collapse to a single queued entry rather than a growing list.
      ViewActionCommand2 command = new ViewActionCommand2(4, "ChangePartnerView_search_results", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showSearchResults();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showWarning(String warning) {
      // Built like showMessage but with a different integer for StringViewCommand, so warnings and
      // messages are created as separate commands.
      StringViewCommand command = new StringViewCommand(warning, 27);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            ChangePartnerView view = (ChangePartnerView)iterator.next();
            view.showWarning(warning);
         }

         super.viewCommands.afterApply(command);
      }
   }
}
