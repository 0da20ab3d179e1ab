/*
 * Holds one no-argument view call as an int and replays it in apply, so a view state can queue the
 * call and run it again on a view that attaches later. The tag and strategy class given at
 * construction decide how the queue keeps, replaces or drops the command.
 */
package app.mvp.view;

import app.view.orders.LayerCoefficientsView;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;

/**
 * One command class serving several views: type picks the method, and the cast must match the view
 * the command is queued on, or apply throws ClassCastException. Types 0–7 go to QuanetroView,
 * 8–15 to WithdrawSenimView, 16–22 to WithdrawView, and 23 and above to LayerCoefficientsView.
 */
public final class IndexedViewCommand extends ViewCommand {
   /**
    * Only apply reads this field, and it is fixed at construction, so a queued command replays the
    * same call every time.
    */
   public final int type;

   /**
    * The caller picks type to match the view state that queues the command; nothing here checks
    * type against the view.
    */
   public IndexedViewCommand(int type, String tag, Class strategyType) {
      // The tag lets tag-based strategies replace earlier commands with the same tag, and the
      // strategy class tells the view state how to store this command.
      super(tag, strategyType);
      this.type = type;
   }

   @Override
   public void apply(MvpView view) {
      // Each case returns right after its call, so exactly one method runs per apply. For example,
      // type 20 casts to WithdrawView and calls showMerchantNotFoundError.
      switch(this.type) {
      case 0:
         ((QuanetroView)view).hideGpsDisabledError();
         return;
      case 1:
         ((QuanetroView)view).hideWaitingProgress();
         return;
      case 2:
         ((QuanetroView)view).hideOrderButton();
         return;
      case 3:
         ((QuanetroView)view).showCalculateOrderConfirmation();
         return;
      case 4:
         ((QuanetroView)view).showOrderButton();
         return;
      case 5:
         ((QuanetroView)view).showFullscreenProgress();
         return;
      case 6:
         ((QuanetroView)view).showGpsDisabledError();
         return;
      case 7:
         ((QuanetroView)view).showWaitingProgress();
         return;
      case 8:
         ((WithdrawSenimView)view).focusOnAmount();
         return;
      case 9:
         ((WithdrawSenimView)view).hideLoadingProgress();
         return;
      case 10:
         ((WithdrawSenimView)view).showMessageBox();
         return;
      case 11:
         ((WithdrawSenimView)view).hideWithdrawProgress();
         return;
      case 12:
         ((WithdrawSenimView)view).hideMessageBox();
         return;
      case 13:
         ((WithdrawSenimView)view).showLoadingProgress();
         return;
      case 14:
         ((WithdrawSenimView)view).showWithdrawOk();
         return;
      case 15:
         ((WithdrawSenimView)view).showWithdrawProgress();
         return;
      case 16:
         ((WithdrawView)view).hideLoadingProgress();
         return;
      case 17:
         ((WithdrawView)view).showMessageBox();
         return;
      case 18:
         ((WithdrawView)view).hideWithdrawProgress();
         return;
      case 19:
         ((WithdrawView)view).showLoadingProgress();
         return;
      case 20:
         ((WithdrawView)view).showMerchantNotFoundError();
         return;
      case 21:
         ((WithdrawView)view).showWithdrawOk();
         return;
      case 22:
         ((WithdrawView)view).showWithdrawProgress();
         return;
      case 23:
         ((LayerCoefficientsView)view).showClassesFilter();
         return;
      case 24:
         ((LayerCoefficientsView)view).showHexoFilterBadge();
         return;
      case 25:
         ((LayerCoefficientsView)view).showHexoFilterButton();
         return;
      case 26:
         ((LayerCoefficientsView)view).hideProgress();
         return;
      case 27:
         ((LayerCoefficientsView)view).hideClassesFilter();
         return;
      case 28:
         ((LayerCoefficientsView)view).hideHexoFilterBadge();
         return;
      // Any type not matched above, including negatives or values past 28, ends here. A new type
      // needs its own case, or it calls hideHexoFilterButton instead.
      default:
         ((LayerCoefficientsView)view).hideHexoFilterButton();
      }
   }
}
