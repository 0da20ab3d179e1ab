/*
 * Implements every OrderParkingsView call by recording it in Moxy's command queue and forwarding
 * it to each attached view, so a view that attaches later can be brought up to date by replay.
 * Each method keeps one order: build a command for the call, hand it to viewCommands.beforeApply
 * so the queue's strategy stores or drops it, stop if no view is attached, otherwise call the same
 * method with the same argument on every view, then tell afterApply. Show and hide pairs reuse one
 * tag string, so only the latest state of each pair survives in the queue.
 */
package app.mvp.view;

import java.util.Iterator;
import java.util.List;

import app.events.DispatchCommand;
import app.view.commands.ListViewCommand;
import data.model.MenuEntry;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class OrderParkingsViewState extends MvpViewState implements OrderParkingsView {
  @Override public void showParkingsList() {
    // The tag string is shared with hideParkingsList; under AddToEndSingleTagStrategy Moxy removes
    // any queued command with the same tag before appending, so a view attaching later replays
    // only whichever of the two came last.
    final MessagesViewCommand command = new MessagesViewCommand(13, "OrderParkingsView_parkings_list", AddToEndSingleTagStrategy.class);
    // Queuing happens before the view check so the call is kept even when nothing is attached yet.
    this.viewCommands.beforeApply(command);
    // With no attached view the method ends here: the command stays queued for replay and
    // afterApply is not called.
    if (hasNotView()) {
      return;
    }
    // Each attached view is called directly with the original argument, not through the command's
    // apply.
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).showParkingsList();
    }
    // afterApply runs only once all attached views have been called.
    this.viewCommands.afterApply(command);
  }

  @Override public void setParkings(List paramList) {
    // Built with the imported app.view.commands.ListViewCommand from a leading number and the
    // list; the same list is passed straight to each view below.
    final ListViewCommand command = new ListViewCommand(23, paramList);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).setParkings(paramList);
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void showParkingDetails(MenuEntry paramMenuEntry) {
    // No tag or strategy is given here, so how this call is kept in the queue depends on how
    // DispatchCommand is built.
    DispatchCommand command = new DispatchCommand(paramMenuEntry);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).showParkingDetails(paramMenuEntry);
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void close() {
    // Unlike the tagged calls, close uses AddToEndSingleStrategy, which Moxy matches by command
    // class rather than by tag.
    MessagesViewCommand command = new MessagesViewCommand(9, "close", AddToEndSingleStrategy.class);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).close();
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void showMessageBox() {
    // Shares its tag with hideMessageBox, so only the box's latest visibility is replayed.
    MessagesViewCommand command =new MessagesViewCommand(12, "OrderParkingsView_message_box", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).showMessageBox();
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void showProgress() {
    // Shares OrderParkingsView_progress with hideProgress: a showProgress followed by a
    // hideProgress leaves only the hide queued, so a newly attached view never sees a stale
    // spinner.
    MessagesViewCommand command =new MessagesViewCommand(14, "OrderParkingsView_progress", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).showProgress();
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void hideProgress() {
    // Same tag as showProgress; replaces it in the queue.
    MessagesViewCommand command = new MessagesViewCommand(20, "OrderParkingsView_progress", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).hideProgress();
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void showMessage(String paramString) {
    // Takes the text first and a number second, the reverse of the other command constructors in
    // this class.
    ShowMessageCommand command = new ShowMessageCommand(paramString, 13);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).showMessage(paramString);
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void showContent() {
    // Paired with hideContent through the OrderParkingsView_content tag.
    MessagesViewCommand command = new MessagesViewCommand(16, "OrderParkingsView_content", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).showContent();
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void showEmptyParkings() {
    // Paired with hideEmptyParkings through the OrderParkingsView_empty_parkings tag.
    MessagesViewCommand command =new MessagesViewCommand(11, "OrderParkingsView_empty_parkings", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).showEmptyParkings();
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void hideContent() {
    // Replaces any queued showContent, since both use the same tag.
    MessagesViewCommand command = new MessagesViewCommand(10, "OrderParkingsView_content", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).hideContent();
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void setAvailableParkings(List paramList) {
    // Same pattern as setParkings, with a different leading number; the list is forwarded
    // unchanged.
    ListViewCommand command = new ListViewCommand(22, paramList);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).setAvailableParkings(paramList);
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void hideMessageBox() {
    // Replaces any queued showMessageBox through the shared tag.
    MessagesViewCommand command = new MessagesViewCommand(18, "OrderParkingsView_message_box", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).hideMessageBox();
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void showSavingProgress() {
    // Paired with hideSavingProgress through the OrderParkingsView_saving_progress tag.
    MessagesViewCommand command =new MessagesViewCommand(15, "OrderParkingsView_saving_progress", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).showSavingProgress();
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void hideSavingProgress() {
    // Replaces any queued showSavingProgress, so only the last saving state is replayed.
    MessagesViewCommand command = new MessagesViewCommand(21, "OrderParkingsView_saving_progress", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).hideSavingProgress();
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void hideParkingsList() {
    // Replaces any queued showParkingsList through the shared tag.
    MessagesViewCommand command = new MessagesViewCommand(19, "OrderParkingsView_parkings_list", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).hideParkingsList();
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void hideEmptyParkings() {
     // Replaces any queued showEmptyParkings through the shared tag.
     MessagesViewCommand command = new MessagesViewCommand(17, "OrderParkingsView_empty_parkings", AddToEndSingleTagStrategy.class);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).hideEmptyParkings();
    }
    this.viewCommands.afterApply(command);
  }

  @Override public void showSetParkingsError() {
    // SkipStrategy keeps nothing in the queue, so only views attached at this moment see the
    // error; a view that attaches afterwards never receives it.
    MessagesViewCommand command = new MessagesViewCommand(22, "show_set_parkings_via_logist_error", SkipStrategy.class);
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    Iterator localIterator = this.views.iterator();
    while (localIterator.hasNext()) {
      ((OrderParkingsView)localIterator.next()).showSetParkingsError();
    }
    this.viewCommands.afterApply(command);
  }
}
