/*
 * Implements MessagesView as a Moxy view state. Each call is wrapped in a command, passed to the
 * shared viewCommands queue, forwarded to every attached view, and then confirmed with afterApply.
 * When no view is attached, only the queued command remains, to be replayed on attach according to
 * its strategy. Select mode, tabs and toolbar each have a show and a hide method under one shared
 * tag, so only the most recent of each pair stays queued.
 */
package app.mvp.view;

import java.util.HashSet;
import java.util.Iterator;

import app.events.DispatchCommand;
import app.message.MessageModel;
import app.view.commands.IntViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public final class MessagesViewState extends MvpViewState implements MessagesView {

   @Override
   public final void hideSelectMode() {
      // Uses the tag "MessagesView_select_mode", which showSelectMode also uses. For example,
      // showSelectMode followed by hideSelectMode leaves only this hide queued, so a newly
      // attached view starts outside select mode.
      ActionCommand command = new ActionCommand(10, "MessagesView_select_mode", AddToEndSingleTagStrategy.class);
      // The command is queued before the view check so the call survives when no view is attached.
      super.viewCommands.beforeApply(command);
      // With no view attached, both the loop and afterApply are skipped.
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MessagesView view = (MessagesView)iterator.next();
            view.hideSelectMode();
         }

         // Runs only after all attached views have been called.
         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void hideTabs() {
      // Tabs and toolbar use separate tags, so hiding the tabs does not remove a queued
      // showToolbar, and the reverse.
      ActionCommand command = new ActionCommand(12, "MessagesView_tabs", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MessagesView view = (MessagesView)iterator.next();
            view.hideTabs();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void hideToolbar() {
      ActionCommand command = new ActionCommand(14, "MessagesView_toolbar", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MessagesView view = (MessagesView)iterator.next();
            view.hideToolbar();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void refreshMessages() {
      // Unlike the show/hide pairs, this uses AddToEndSingleTagStrategy with its own tag, so repeated
      // refreshes do not pile up in the queue.
      ActionCommand command = new ActionCommand(13, "notify_refresh_messages", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MessagesView view = (MessagesView)iterator.next();
            view.refreshMessages();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void setMessages(MessageModel messages) {
      // setMessages and setSelectedMessages both build a DispatchCommand, one from a MessageModel
      // and one from a HashSet; the queueing rule for both lives in that class.
      DispatchCommand command = new DispatchCommand(messages);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MessagesView view = (MessagesView)iterator.next();
            view.setMessages(messages);
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void setSelectedCount(int count) {
      // Selected and unread counts both go through IntViewCommand, with 26 here and 25 in
      // setUnreadCount.
      IntViewCommand command = new IntViewCommand(count, 26);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MessagesView view = (MessagesView)iterator.next();
            view.setSelectedCount(count);
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void setSelectedMessages(HashSet selectedMessages) {
      // The loop below passes the same HashSet reference to every attached view.
      DispatchCommand command = new DispatchCommand(selectedMessages);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MessagesView view = (MessagesView)iterator.next();
            view.setSelectedMessages(selectedMessages);
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void setUnreadCount(int count) {
      IntViewCommand command = new IntViewCommand(count, 25);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MessagesView view = (MessagesView)iterator.next();
            view.setUnreadCount(count);
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showSelectMode() {
      ActionCommand command = new ActionCommand(9, "MessagesView_select_mode", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MessagesView view = (MessagesView)iterator.next();
            view.showSelectMode();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showTabs() {
      // Pairs with hideTabs under the tag "MessagesView_tabs".
      ActionCommand command = new ActionCommand(15, "MessagesView_tabs", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MessagesView view = (MessagesView)iterator.next();
            view.showTabs();
         }

         super.viewCommands.afterApply(command);
      }
   }

   @Override
   public final void showToolbar() {
      ActionCommand command = new ActionCommand(11, "MessagesView_toolbar", AddToEndSingleTagStrategy.class);
      super.viewCommands.beforeApply(command);
      if(!super.hasNotView()) {
         Iterator iterator = super.views.iterator();

         while(iterator.hasNext()) {
            MessagesView view = (MessagesView)iterator.next();
            view.showToolbar();
         }

         super.viewCommands.afterApply(command);
      }
   }
}
