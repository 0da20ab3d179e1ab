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
    * Dispatch index for apply, fixed at construction.
    */
   public final int type;

   public IndexedViewCommand(int type, String tag, Class strategyType) {
      super(tag, strategyType);
      this.type = type;
   }

   @Override
   public void apply(MvpView view) {
      switch(this.type) {
      case 0:
         ((QuanetroView)view).hideDistance();
         return;
      case 1:
         ((QuanetroView)view).hideFare();
         return;
      case 2:
         ((QuanetroView)view).hideTime();
         return;
      case 3:
         ((QuanetroView)view).hideWaiting();
         return;
      case 4:
         ((QuanetroView)view).showDistance();
         return;
      case 5:
         ((QuanetroView)view).showFare();
         return;
      case 6:
         ((QuanetroView)view).showTime();
         return;
      case 7:
         ((QuanetroView)view).showWaiting();
         return;
      case 8:
         ((WithdrawSenimView)view).hideAmountError();
         return;
      case 9:
         ((WithdrawSenimView)view).hideProgress();
         return;
      case 10:
         ((WithdrawSenimView)view).hideButtonProgress();
         return;
      case 11:
         ((WithdrawSenimView)view).hideError();
         return;
      case 12:
         ((WithdrawSenimView)view).showAmountError();
         return;
      case 13:
         ((WithdrawSenimView)view).close();
         return;
      case 14:
         ((WithdrawSenimView)view).showButtonProgress();
         return;
      case 15:
         ((WithdrawSenimView)view).showError();
         return;
      case 16:
         ((WithdrawView)view).hideLoadingProgress();
         return;
      case 17:
         ((WithdrawView)view).hideWithdrawProgress();
         return;
      case 18:
         ((WithdrawView)view).hideContent();
         return;
      case 19:
         ((WithdrawView)view).close();
         return;
      case 20:
         ((WithdrawView)view).showLoadingProgress();
         return;
      case 21:
         ((WithdrawView)view).showWithdrawProgress();
         return;
      case 22:
         ((WithdrawView)view).showMessageBox();
         return;
      case 23:
         ((LayerCoefficientsView)view).hideList();
         return;
      case 24:
         ((LayerCoefficientsView)view).hideEmptyMessage();
         return;
      case 25:
         ((LayerCoefficientsView)view).hideErrorMessage();
         return;
      case 26:
         ((LayerCoefficientsView)view).hideProgress();
         return;
      case 27:
         ((LayerCoefficientsView)view).showList();
         return;
      case 28:
         ((LayerCoefficientsView)view).showEmptyMessage();
         return;
      // Any type not matched above, including negatives or values past 28, ends here. A new type
      // needs its own case, or it calls showErrorMessage instead.
      default:
         ((LayerCoefficientsView)view).showErrorMessage();
      }
   }
}
