/*
 * Replays parameterless view calls for several unrelated screens from one command class, keyed by
 * an integer type. The caller supplies the type together with the tag and strategy. apply switches
 * on the type to cast the view and invoke the matching method. Nothing here links the type to the
 * tag, so callers must keep the two consistent.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

public final class MessagesViewCommand extends ViewCommand {

   // selects which view method apply() dispatches to
   public final int type;


   /**
    * The type must match the view the command will be applied to. For example, type 9 applied to a
    * view that is not an OrderParkingsView throws ClassCastException in apply.
    */
   public MessagesViewCommand(int type, String tag, Class strategy) {
      super(tag, strategy);
      this.type = type;
   }

   @Override
   public final void apply(MvpView view) {
      // Types 0–1 go to NewMotivationView, 2–8 to TordeRelView, 9–22 to OrderParkingsView, 23–25
      // to OrderPaymentMethodView, and 26 onward to PaidShiftsView.
      switch(this.type) {
      case 0:
         ((NewMotivationView)view).hideMessageBox();
         return;
      case 1:
         ((NewMotivationView)view).hideProgress();
         return;
      case 2:
         ((TordeRelView)view).hideSendingProgress();
         return;
      case 3:
         ((TordeRelView)view).openFotoapparat();
         return;
      case 4:
         ((TordeRelView)view).openGallery();
         return;
      case 5:
         ((TordeRelView)view).showDocsSentDialog();
         return;
      case 6:
         ((TordeRelView)view).showMessageBox();
         return;
      case 7:
         ((TordeRelView)view).showSendingError();
         return;
      case 8:
         ((TordeRelView)view).showSendingProgress();
         return;
      case 9:
         ((OrderParkingsView)view).close();
         return;
      case 10:
         ((OrderParkingsView)view).hideContent();
         return;
      case 11:
         ((OrderParkingsView)view).showEmptyParkings();
         return;
      case 12:
         ((OrderParkingsView)view).showMessageBox();
         return;
      case 13:
         ((OrderParkingsView)view).showParkingsList();
         return;
      case 14:
         ((OrderParkingsView)view).showProgress();
         return;
      case 15:
         ((OrderParkingsView)view).showSavingProgress();
         return;
      case 16:
         ((OrderParkingsView)view).showContent();
         return;
      case 17:
         ((OrderParkingsView)view).hideEmptyParkings();
         return;
      case 18:
         ((OrderParkingsView)view).hideMessageBox();
         return;
      case 19:
         ((OrderParkingsView)view).hideParkingsList();
         return;
      case 20:
         ((OrderParkingsView)view).hideProgress();
         return;
      case 21:
         ((OrderParkingsView)view).hideSavingProgress();
         return;
      case 22:
         ((OrderParkingsView)view).showSetParkingsError();
         return;
      case 23:
         ((OrderPaymentMethodView)view).close();
         return;
      case 24:
         ((OrderPaymentMethodView)view).showSplitPaymentsError();
         return;
      case 25:
         ((OrderPaymentMethodView)view).showSplitPayments();
         return;
      case 26:
         ((PaidShiftsView)view).goToBoughtPage();
         return;
      case 27:
         ((PaidShiftsView)view).showBuyProgress();
         return;
      case 28:
         ((PaidShiftsView)view).showConfirmationDialog();
         return;
      // Every value not matched above ends up calling PaidShiftsView.showProgress, including 29,
      // larger values and negative numbers.
      default:
         ((PaidShiftsView)view).showProgress();
      }
   }
}
