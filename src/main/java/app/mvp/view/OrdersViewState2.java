/*
 * Records each OrdersView call as a Moxy view command and forwards it to every attached view, so
 * the call is applied now and also kept for views that attach later. Every method follows the same
 * order: build the command, pass it to viewCommands.beforeApply, stop if no view is attached, call
 * the same method on each view, then call afterApply. Most commands use AddToEndSingleTagStrategy
 * with a tag shared by opposing calls, so the queue keeps one state per tag: progress, list,
 * message box and refresh button.
 */
package app.mvp.view;

import java.util.Iterator;
import java.util.List;

import app.view.commands.ListViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * The view state is typed with OrdersView, yet each loop still casts its views because the
 * iterator is raw.
 */
public final class OrdersViewState2 extends MvpViewState<OrdersView> implements OrdersView {
   @Override
   public void showRefreshOrderButton() {
      SimpleViewCommand command = new SimpleViewCommand(12, "OrdersView_refresh_order_btn", AddToEndSingleTagStrategy.class);
      // This runs before the view check, so the command is queued even when no view is attached
      // and is replayed when one attaches.
      this.viewCommands.beforeApply(command);
      // When no view is attached, afterApply is skipped and the queued command waits for the next
      // view.
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((OrdersView)iterator.next()).showRefreshOrderButton();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void hideMessageBox() {
      // This shares the message box tag with showEmptyMessage and showErrorMessage, so the last of
      // the three calls wins when the state is replayed.
      SimpleViewCommand command = new SimpleViewCommand(5, "OrdersView_message_box", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((OrdersView)iterator.next()).hideMessageBox();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void hideProgress() {
      // Show and hide progress use the same tag, so after showProgress then hideProgress only the
      // hide stays queued.
      SimpleViewCommand command = new SimpleViewCommand(6, "OrdersView_progress", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((OrdersView)iterator.next()).hideProgress();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showProgress() {
      SimpleViewCommand command = new SimpleViewCommand(11, "OrdersView_progress", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((OrdersView)iterator.next()).showProgress();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showEmptyMessage() {
      SimpleViewCommand command = new SimpleViewCommand(8, "OrdersView_message_box", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((OrdersView)iterator.next()).showEmptyMessage();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void setOrders(List orders) {
      // No tag or strategy is passed here, so ListViewCommand alone decides how the orders list is
      // kept in the queue.
      ListViewCommand command = new ListViewCommand(15, orders);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((OrdersView)iterator.next()).setOrders(orders);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void hideList() {
      SimpleViewCommand command = new SimpleViewCommand(4, "OrdersView_list", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((OrdersView)iterator.next()).hideList();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showList() {
      SimpleViewCommand command = new SimpleViewCommand(10, "OrdersView_list", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((OrdersView)iterator.next()).showList();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showErrorMessage() {
      SimpleViewCommand command = new SimpleViewCommand(9, "OrdersView_message_box", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((OrdersView)iterator.next()).showErrorMessage();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void hideRefreshOrderButton() {
      // This shares its tag with showRefreshOrderButton, so a reattached view sees only the latest
      // of the two calls.
      SimpleViewCommand command = new SimpleViewCommand(7, "OrdersView_refresh_order_btn", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((OrdersView)iterator.next()).hideRefreshOrderButton();
      }

      this.viewCommands.afterApply(command);
   }
}
