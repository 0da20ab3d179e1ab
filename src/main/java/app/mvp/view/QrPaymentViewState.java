/*
 * Mirrors each QrPaymentView call into a Moxy view command, queues it in viewCommands, then calls
 * the same method on every attached view. A view that attaches later is brought to the current
 * state by replaying the queue. Every method keeps the same order: create the command, call
 * beforeApply, return if no view is attached, forward the call, then call afterApply. The strategy
 * on each command sets its lifetime: tag strategies keep the latest of a show/hide pair,
 * SkipStrategy calls are never queued, and OneExecutionStateStrategy calls run once. Most methods
 * build commands from classes given an int kind next to their arguments. The last five methods
 * build their own anonymous commands instead.
 */
package app.mvp.view;

import android.graphics.Bitmap;

import java.util.Iterator;

import app.common2.ErrorInfo;
import app.maps.util.PaymentType;
import app.model.TripSummary;
import app.closeorder.QrCodeViewCommand;
import app.confirm.TransferCommand;
import app.events.LongViewCommand;
import app.view.commands.BooleanViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * The class is generic over QrPaymentView, so the anonymous commands at the end loop over views
 * without casts; the iterator loops above still cast.
 */
public final class QrPaymentViewState extends MvpViewState<QrPaymentView> implements QrPaymentView {
   @Override
   public void showQrPayStatusProgress() {
      // Kind 24 here and kind 18 in hideQrPayStatusProgress share the status progress tag, so
      // after both calls only the later one is replayed.
      ViewActionCommand command = new ViewActionCommand(24, "CloseOrderView_qr_pay_status_progress", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      // With no view attached, the return skips afterApply and leaves the command to its
      // strategy's queue.
      if(this.hasNotView()) {
         return;
      }

      // views holds the attached views; because the Iterator is raw, each element is cast back to
      // QrPaymentView.
      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showQrPayStatusProgress();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showErrorMessage(int messageResId) {
      // ErrorMessageCommand carries the resource id; showWarningMessage and showInfoMessage build
      // the same class with 2 and 3 in place of this 1.
      ErrorMessageCommand command = new ErrorMessageCommand(messageResId, 1);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showErrorMessage(messageResId);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showQrPayStatusButton() {
      // This shares its tag with hideQrPayStatusButton, which uses kind 14, so a new view gets
      // whichever of the button's show or hide came last.
      ViewActionCommand command = new ViewActionCommand(21, "CloseOrderView_qr_pay_status_btn", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showQrPayStatusButton();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showAddSecondPayment(long orderId, int totalAmount, int firstAmount, int secondAmount, PaymentType firstType, PaymentType secondType) {
      // The command receives all six arguments, because a replay must call showAddSecondPayment
      // with the values from this call.
      ShowAddSecondPaymentCommand command = new ShowAddSecondPaymentCommand(orderId, totalAmount, firstAmount, secondAmount, firstType, secondType);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showAddSecondPayment(orderId, totalAmount, firstAmount, secondAmount, firstType, secondType);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void setOrderId(long orderId) {
      // LongViewCommand takes the value first and 15 second; no tag or strategy is passed, so that
      // class supplies both.
      LongViewCommand command = new LongViewCommand(orderId, 15);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).setOrderId(orderId);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void setCloseOrderEnabled(boolean enabled) {
      // CloseOrderCommand is built with 0 and the flag; the 0 in showTripSummary belongs to a
      // different class, OrderTicketCommand.
      CloseOrderCommand command = new CloseOrderCommand(0, enabled);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).setCloseOrderEnabled(enabled);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void hideQrPayStatusProgress() {
      ViewActionCommand command = new ViewActionCommand(18, "CloseOrderView_qr_pay_status_progress", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).hideQrPayStatusProgress();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showWarningMessage(int messageResId) {
      ErrorMessageCommand command = new ErrorMessageCommand(messageResId, 2);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showWarningMessage(messageResId);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showQrCodeProgress() {
      // This shares the QR code progress tag with hideQrCodeProgress, which uses kind 17.
      ViewActionCommand command = new ViewActionCommand(23, "CloseOrderView_qr_code_progress", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showQrCodeProgress();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showEditPayment(long orderId, int totalAmount, int firstAmount, int secondAmount, int limit, PaymentType firstType, PaymentType secondType, boolean firstEditable, boolean secondEditable, boolean removable) {
      // All ten arguments pass straight through in the view method's order; swapping two of the
      // same-typed ints or booleans would still compile.
      ShowEditPaymentCommand command = new ShowEditPaymentCommand(orderId, totalAmount, firstAmount, secondAmount, limit, firstType, secondType, firstEditable, secondEditable, removable);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showEditPayment(orderId, totalAmount, firstAmount, secondAmount, limit, firstType, secondType, firstEditable, secondEditable, removable);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void setBankCardAvailable(boolean available) {
      // Both flag setters use BooleanViewCommand, and only kind 28 here against 29 in
      // setCashAvailable tells them apart.
      BooleanViewCommand command = new BooleanViewCommand(28, available);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).setBankCardAvailable(available);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showQrPaymentNotFoundError() {
      // With SkipStrategy the error reaches only the views attached now and is not queued, so a
      // view that attaches later never sees it.
      ViewActionCommand command = new ViewActionCommand(27, "show_qr_payment_not_found_error", SkipStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showQrPaymentNotFoundError();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showQrPayStatusSuccess() {
      // Success and waiting both use SkipStrategy, so neither status is replayed to a view that
      // attaches afterwards.
      ViewActionCommand command = new ViewActionCommand(25, "show_qr_pay_status_success", SkipStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showQrPayStatusSuccess();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showConfirmationDialog(int firstAmount, int secondAmount, PaymentType firstType, PaymentType secondType, boolean split) {
      // The confirmation command takes all five arguments, split included, so a replayed dialog
      // matches this call.
      ConfirmationDialogCommand command = new ConfirmationDialogCommand(firstAmount, secondAmount, firstType, secondType, split);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showConfirmationDialog(firstAmount, secondAmount, firstType, secondType, split);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void setCashAvailable(boolean available) {
      BooleanViewCommand command = new BooleanViewCommand(29, available);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).setCashAvailable(available);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showTripSummary(TripSummary summary) {
      OrderTicketCommand command = new OrderTicketCommand(0, summary);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showTripSummary(summary);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showMessage(String message) {
      // This uses ShowMessageCommand with 21; showPaymentMessage uses the same class with 22.
      ShowMessageCommand command = new ShowMessageCommand(message, 21);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showMessage(message);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showQrPayStatusWaiting() {
      ViewActionCommand command = new ViewActionCommand(26, "show_qr_pay_status_waiting", SkipStrategy.class);
      // Because waiting is not queued either, a view attaching later gets no pay status from this
      // call.
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showQrPayStatusWaiting();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showInfoMessage(int messageResId) {
      ErrorMessageCommand command = new ErrorMessageCommand(messageResId, 3);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showInfoMessage(messageResId);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void hideQrCodeProgress() {
      ViewActionCommand command = new ViewActionCommand(17, "CloseOrderView_qr_code_progress", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).hideQrCodeProgress();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void hideProgress() {
      ViewActionCommand command = new ViewActionCommand(22, "CloseOrderView_fullscreen_progress", AddToEndSingleTagStrategy.class);
      // (kind 22 hides the fullscreen progress and 16 shows it, as ViewActionCommand applies them)
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).hideProgress();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showProgress() {
      // Kind 16 sits under the fullscreen progress tag, so a show followed by hideProgress leaves
      // only the hide queued.
      ViewActionCommand command = new ViewActionCommand(16, "CloseOrderView_fullscreen_progress", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showProgress();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showPaymentMessage(String message) {
      // This is the same class as in showMessage, told apart only by 22 against 21.
      ShowMessageCommand command = new ShowMessageCommand(message, 22);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showPaymentMessage(message);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void hidePayWithQrButton() {
      ViewActionCommand command = new ViewActionCommand(30, "CloseOrderView_pay_with_qr_btn", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).hidePayWithQrButton();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showPayWithQrButton() {
      // Shares the pay-with-QR tag with hidePayWithQrButton, so only the latest of the two is kept.
      ViewActionCommand command = new ViewActionCommand(15, "CloseOrderView_pay_with_qr_btn", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showPayWithQrButton();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void setTicketMode() {
      // AddToEndSingleStrategy keeps this command queued, and since it has no show/hide partner,
      // ticket mode once set is replayed to every view that attaches.
      ViewActionCommand command = new ViewActionCommand(19, "set_ticket_mode", AddToEndSingleStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).setTicketMode();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showQrCode(Bitmap qrCode) {
      // No tag or strategy is given here, so QrCodeViewCommand supplies both along with holding
      // the bitmap.
      QrCodeViewCommand command = new QrCodeViewCommand(qrCode, 1);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showQrCode(qrCode);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showBankCardAmountExceedError() {
      // OneExecutionStateStrategy queues the command and removes it once it is applied, so the
      // error shows once whether a view is attached now or attaches later.
      ViewActionCommand command = new ViewActionCommand(20, "showBankCardAmountExceedError", OneExecutionStateStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showBankCardAmountExceedError();
      }

      // This afterApply is what drops the one-shot command; the early return above keeps it queued
      // for the next view.
      this.viewCommands.afterApply(command);
   }

   @Override
   public void showError(ErrorInfo error) {
      // TransferCommand receives the ErrorInfo with 25; no tag or strategy is passed, so that
      // class sets them.
      TransferCommand command = new TransferCommand(error, 25);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).showError(error);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void hideQrPayStatusButton() {
      ViewActionCommand command = new ViewActionCommand(14, "CloseOrderView_qr_pay_status_btn", AddToEndSingleTagStrategy.class);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }

      Iterator iterator = this.views.iterator();

      while(iterator.hasNext()) {
         ((QrPaymentView)iterator.next()).hideQrPayStatusButton();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showRequiredAmount(int amount) {
      // Queued like the others, so a view attached later, as after a rotation, shows it too.
      ViewCommand<QrPaymentView> command = new ViewCommand<QrPaymentView>("showRequiredAmount", AddToEndSingleStrategy.class) {
         // apply uses the amount captured from this call, so a replay shows the value that was
         // current when the command was queued.
         @Override
         public void apply(QrPaymentView view) {
            view.showRequiredAmount(amount);
         }
      };
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      // Because views are typed here, the for-each loop needs no cast, unlike the iterator loops
      // above.
      for (QrPaymentView view : this.views) {
         view.showRequiredAmount(amount);
      }
      this.viewCommands.afterApply(command);
   }

   @Override
   public void setTicketSent(boolean sent) {
      // The tag is the method name. AddToEndSingleStrategy keeps one copy of this anonymous
      // command, the latest, so only the last sent flag is replayed.
      ViewCommand<QrPaymentView> command = new ViewCommand<QrPaymentView>("setTicketSent", AddToEndSingleStrategy.class) {
         @Override
         public void apply(QrPaymentView view) {
            view.setTicketSent(sent);
         }
      };
      this.viewCommands.beforeApply(command);
      // With no views attached, the flag stays queued for the next view to attach.
      if(this.hasNotView()) {
         return;
      }
      for (QrPaymentView view : this.views) {
         view.setTicketSent(sent);
      }
      // afterApply follows the loop, so it runs only when at least one view has taken the call.
      this.viewCommands.afterApply(command);
   }

   @Override
   public void setQrPayStepTwo(int waitLimit) {
      // Step two and step three are separate anonymous classes, so both can sit in the queue
      // together and replay in the order they were called.
      ViewCommand<QrPaymentView> command = new ViewCommand<QrPaymentView>("setQrPayStepTwo", AddToEndSingleStrategy.class) {
         @Override
         public void apply(QrPaymentView view) {
            view.setQrPayStepTwo(waitLimit);
         }
      };
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      for (QrPaymentView view : this.views) {
         view.setQrPayStepTwo(waitLimit);
      }
      this.viewCommands.afterApply(command);
   }

   @Override
   public void setQrPayStepThree(int waitLimit) {
      ViewCommand<QrPaymentView> command = new ViewCommand<QrPaymentView>("setQrPayStepThree", AddToEndSingleStrategy.class) {
         @Override
         public void apply(QrPaymentView view) {
            view.setQrPayStepThree(waitLimit);
         }
      };
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      for (QrPaymentView view : this.views) {
         view.setQrPayStepThree(waitLimit);
      }
      this.viewCommands.afterApply(command);
   }

   @Override
   public void setCarSettingEnabled(boolean enabled) {
      // This follows the same pattern as the four methods above: a method-named tag,
      // AddToEndSingleStrategy, and the argument captured for replay.
      ViewCommand<QrPaymentView> command = new ViewCommand<QrPaymentView>("setCarSettingEnabled", AddToEndSingleStrategy.class) {
         @Override
         public void apply(QrPaymentView view) {
            view.setCarSettingEnabled(enabled);
         }
      };
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      for (QrPaymentView view : this.views) {
         view.setCarSettingEnabled(enabled);
      }
      this.viewCommands.afterApply(command);
   }
}
