/*
 * Stands between a presenter and any attached OrdersAuctionView instances, recording each call as
 * a moxy command so that views attaching later can be brought up to date. Every method follows the
 * same steps. It builds a command and passes it to beforeApply, which stores or drops it by
 * strategy. It returns if no view is attached; otherwise it calls the same method on each view and
 * then calls afterApply.
 */
package app.orders3;

import app.events.DispatchCommand;

import app.mvp.view.ChangePartnerCommand;

import app.order3.Order;

import app.view.orders.ListViewCommand;
import app.view.orders.ViewActionCommand;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class OrdersAuctionViewState extends MvpViewState
  implements OrdersAuctionView {
  @Override
  public final void closeWithOkResult() {
    // SkipStrategy stores nothing, so a close sent while no view is attached is lost rather than
    // replayed.
    final ViewActionCommand command = new ViewActionCommand(18, "close_with_ok_result", SkipStrategy.class);
    viewCommands.beforeApply(command);
    // beforeApply runs before this check, so the command is queued by its strategy even when no
    // view is attached.
    if (hasNotView()) {
      return;
    }
    for (final Iterator iterator = views.iterator(); iterator.hasNext();) {
      final OrdersAuctionView view = (OrdersAuctionView) iterator.next();
      view.closeWithOkResult();
    }
    // Reached only when at least one view was called, so the post-delivery step is skipped when no
    // view is attached.
    viewCommands.afterApply(command);
  }

  @Override
  public final void close() {
    // Like closeWithOkResult, this command is skipped for views that attach later.
    final ViewActionCommand command = new ViewActionCommand(17, "close", SkipStrategy.class);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (final Iterator iterator = views.iterator(); iterator.hasNext();) {
      final OrdersAuctionView view = (OrdersAuctionView) iterator.next();
      view.close();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public final void showMessageBoxWithError() {
    // The three message box commands share one tag, so under AddToEndSingleTagStrategy a newer
    // show or hide replaces the older one and a reattached view replays only the latest.
    final ViewActionCommand command = new ViewActionCommand(20, "OrdersAuctionView_message_box", AddToEndSingleTagStrategy.class);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (final Iterator iterator = views.iterator(); iterator.hasNext();) {
      final OrdersAuctionView view = (OrdersAuctionView) iterator.next();
      view.showMessageBoxWithError();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public final void showProgress() {
    // Show and hide progress share a tag, so the queue holds only the last of them; for example,
    // showProgress followed by hideProgress leaves just the hide to replay.
    final ViewActionCommand command = new ViewActionCommand(21, "OrdersAuctionView_progress", AddToEndSingleTagStrategy.class);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (final Iterator iterator = views.iterator(); iterator.hasNext();) {
      final OrdersAuctionView view = (OrdersAuctionView) iterator.next();
      view.showProgress();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public final void hideProgress() {
    final ViewActionCommand command = new ViewActionCommand(25, "OrdersAuctionView_progress", AddToEndSingleTagStrategy.class);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (final Iterator iterator = views.iterator(); iterator.hasNext();) {
      final OrdersAuctionView view = (OrdersAuctionView) iterator.next();
      view.hideProgress();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public final void showMessageBoxInfo() {
    final ViewActionCommand command = new ViewActionCommand(22, "OrdersAuctionView_message_box", AddToEndSingleTagStrategy.class);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (final Iterator iterator = views.iterator(); iterator.hasNext();) {
      final OrdersAuctionView view = (OrdersAuctionView) iterator.next();
      view.showMessageBoxInfo();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public final void setItems(final List auctions) {
    // The replay strategy for the item list comes from ListViewCommand and is not set here.
    final ListViewCommand command = new ListViewCommand(13, auctions);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (final Iterator iterator = views.iterator(); iterator.hasNext();) {
      final OrdersAuctionView view = (OrdersAuctionView) iterator.next();
      view.setItems(auctions);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public final void showList() {
    // showList and hideList share the list tag, so only the latest visibility call is kept for
    // replay.
    final ViewActionCommand command = new ViewActionCommand(19, "OrdersAuctionView_list", AddToEndSingleTagStrategy.class);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (final Iterator iterator = views.iterator(); iterator.hasNext();) {
      final OrdersAuctionView view = (OrdersAuctionView) iterator.next();
      view.showList();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public final void hideList() {
    final ViewActionCommand command = new ViewActionCommand(24, "OrdersAuctionView_list", AddToEndSingleTagStrategy.class);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (final Iterator iterator = views.iterator(); iterator.hasNext();) {
      final OrdersAuctionView view = (OrdersAuctionView) iterator.next();
      view.hideList();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public final void setFilters(final Map filters) {
    // Filters travel in a ChangePartnerCommand, and that class sets their strategy.
    final ChangePartnerCommand command = new ChangePartnerCommand(2, filters);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (final Iterator iterator = views.iterator(); iterator.hasNext();) {
      final OrdersAuctionView view = (OrdersAuctionView) iterator.next();
      view.setFilters(filters);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public final void hideMessageBox() {
    final ViewActionCommand command = new ViewActionCommand(23, "OrdersAuctionView_message_box", AddToEndSingleTagStrategy.class);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (final Iterator iterator = views.iterator(); iterator.hasNext();) {
      final OrdersAuctionView view = (OrdersAuctionView) iterator.next();
      view.hideMessageBox();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public final void showAuctionDetails(final Order order) {
    // The selected order is carried by a DispatchCommand, which decides by itself whether it is
    // replayed.
    final DispatchCommand command = new DispatchCommand(order);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (final Iterator iterator = views.iterator(); iterator.hasNext();) {
      final OrdersAuctionView view = (OrdersAuctionView) iterator.next();
      view.showAuctionDetails(order);
    }
    viewCommands.afterApply(command);
  }
}
