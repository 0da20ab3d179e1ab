/*
 * Implements SelectionSettingsView by turning each call into a command and forwarding it to every
 * attached view. Each method follows the same order: it builds a command, records it with
 * viewCommands.beforeApply, stops if no view is attached, otherwise calls the same method on each
 * view, and ends with afterApply. Show and hide pairs use one AddToEndSingleTagStrategy tag, so
 * only the latest call in a pair is kept for replay. The two SkipStrategy calls reach only views
 * that are attached right now.
 */
package app.view.commands;

import java.util.Iterator;

import app.geo2.LatLngPoint;
import app.mvp.view.ConfirmationDialogCommand;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class SelectionSettingsViewState extends MvpViewState implements SelectionSettingsView {

   @Override
   public final void showData(LatLngPoint point) {
      // ModelViewCommand with kind 0 carries the point; its tag and strategy are set inside that
      // class.
      ModelViewCommand command = new ModelViewCommand(point, 0);
      // Recording comes before the no-view check so that the command is kept according to its
      // strategy even while nothing is attached, and can be replayed to a view that attaches
      // later.
      this.viewCommands.beforeApply(command);
      // Returning here skips afterApply, so whatever beforeApply recorded stays in place.
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      // Each attached view receives the same point in the set's iteration order.
      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).showData(point);
      }

      // Called only after every attached view has run the method.
      this.viewCommands.afterApply(command);
   }

   @Override
   public final void setSelectedAddress() {
      // No other method uses this tag, so repeated calls leave a single queued command.
      SimpleViewCommand command = new SimpleViewCommand(0, "SelectionSettingsGruzBookOnTomorrowView_set_selected_address", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).setSelectedAddress();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void setButtonEnabled(boolean enabled) {
      // BooleanViewCommand with kind 0 carries the flag; the value given is what every view
      // receives.
      BooleanViewCommand command = new BooleanViewCommand(0, enabled);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).setButtonEnabled(enabled);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void showDialog(int actionId, boolean enabled, int order, String address, LatLngPoint waypoint) {
      // All five dialog arguments travel together in one ConfirmationDialogCommand, whose strategy
      // is set in that class.
      ConfirmationDialogCommand command = new ConfirmationDialogCommand(actionId, enabled, order, address, waypoint);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).showDialog(actionId, enabled, order, address, waypoint);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void showErrorCode(int error) {
      // Passes kind 1 here, while setCurrentStep passes kind 0 to the same IntViewCommand class.
      IntViewCommand command = new IntViewCommand(error, 1);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).showErrorCode(error);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void setCurrentStep(int step) {
      IntViewCommand command = new IntViewCommand(step, 0);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).setCurrentStep(step);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void showProgress() {
      // Shares its tag with hideProgress, so calling show and then hide leaves only the hide to
      // replay to a newly attached view.
      SimpleViewCommand command = new SimpleViewCommand(8, "SelectionSettingsGruzBookOnTomorrowView_progress", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).showProgress();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void hideProgress() {
      // Uses the same tag as showProgress; this replaces a pending show, so a later view does not
      // replay a stale progress state.
      SimpleViewCommand command = new SimpleViewCommand(3, "SelectionSettingsGruzBookOnTomorrowView_progress", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).hideProgress();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void showMessage(String message) {
      // Passes kind 1 here, while showWarning passes kind 0 to the same StringViewCommand class.
      StringViewCommand command = new StringViewCommand(message, 1);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).showMessage(message);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void showWarning(String text) {
      StringViewCommand command = new StringViewCommand(text, 0);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).showWarning(text);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void showMessageBox() {
      // Three methods use this tag: showMessageBox, hideMessageBox and showMessageBoxDetails. Only
      // the most recent of them is kept.
      SimpleViewCommand command = new SimpleViewCommand(4, "SelectionSettingsGruzBookOnTomorrowView_message_box", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).showMessageBox();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void hideMessageBox() {
      SimpleViewCommand command = new SimpleViewCommand(7, "SelectionSettingsGruzBookOnTomorrowView_message_box", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).hideMessageBox();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void showAddressNotSelectedError() {
      // With SkipStrategy the error reaches only views attached right now and is not replayed
      // later.
      SimpleViewCommand command = new SimpleViewCommand(1, "error_address_not_selected", SkipStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).showAddressNotSelectedError();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void showContent() {
      // Shares its tag with hideContent, so only the last content visibility call is kept.
      SimpleViewCommand command = new SimpleViewCommand(6, "SelectionSettingsGruzBookOnTomorrowView_content", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).showContent();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void hideContent() {
      SimpleViewCommand command = new SimpleViewCommand(2, "SelectionSettingsGruzBookOnTomorrowView_content", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).hideContent();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void showSavingProgress() {
      // Paired through this tag with hideSavingProgress in the same way that showProgress is
      // paired with hideProgress.
      SimpleViewCommand command = new SimpleViewCommand(5, "SelectionSettingsGruzBookOnTomorrowView_saving_progress", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).showSavingProgress();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void hideSavingProgress() {
      SimpleViewCommand command = new SimpleViewCommand(11, "SelectionSettingsGruzBookOnTomorrowView_saving_progress", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).hideSavingProgress();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void showSavedMessage() {
      // Like the address error, this uses SkipStrategy, so a view attached after the save does not
      // see the message.
      SimpleViewCommand command = new SimpleViewCommand(10, "show_saved_message", SkipStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).showSavedMessage();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public final void showMessageBoxDetails() {
      // Because it shares the message_box tag, this call replaces a pending showMessageBox or
      // hideMessageBox.
      SimpleViewCommand command = new SimpleViewCommand(9, "SelectionSettingsGruzBookOnTomorrowView_message_box", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((SelectionSettingsView)iterator.next()).showMessageBoxDetails();
      }

      this.viewCommands.afterApply(command);
   }
}
