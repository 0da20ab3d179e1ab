package app.orderdetails;

import app.mvp.view.BalanceTransferView;
import app.mvp.view.BalanceView;
import app.mvp.view.StatusView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

/**
 * The argument-free calls that the OrderDetailsView (types 0-6), BalanceTransferView (7-10),
 * BalanceView (11-24) and StatusView (25 and up) view states queue. The type picks the view and
 * method, and tag and strategy decide which queued command a later one replaces.
 */
public final class StateCommand extends ViewCommand {

   // selects which view method apply() dispatches to
   public final int type;

   public StateCommand(int type, String tag, Class strategy) {
      super(tag, strategy);
      this.type = type;
   }

   @Override
   public final void apply(MvpView view) {
      switch (this.type) {
      case 0:
         ((OrderDetailsView) view).showPriteNiaEditProgress();
         return;
      case 1:
         ((OrderDetailsView) view).showExecutingProgress();
         return;
      case 2:
         ((OrderDetailsView) view).showChoiceWhoCall();
         return;
      case 3:
         ((OrderDetailsView) view).showLoadingOrderProgress();
         return;
      case 4:
         ((OrderDetailsView) view).showPaidEditProgress();
         return;
      case 5:
         ((OrderDetailsView) view).setExecutingProgress();
         return;
      case 6:
         ((OrderDetailsView) view).showStopWaitingConfirmation();
         return;
      case 7:
         ((BalanceTransferView) view).hideBalanceTransferLoading();
         return;
      case 8:
         ((BalanceTransferView) view).showBalanceTransferLoading();
         return;
      case 9:
         ((BalanceTransferView) view).showSuccessfulMessageAndClose();
         return;
      case 10:
         ((BalanceTransferView) view).showTransferConfirmation();
         return;
      case 11:
         ((BalanceView) view).allowShowDetailingBtn();
         return;
      case 12:
         ((BalanceView) view).showList();
         return;
      case 13:
         ((BalanceView) view).hideLoadingProgress();
         return;
      case 14:
         ((BalanceView) view).showMessageBox();
         return;
      case 15:
         ((BalanceView) view).showWithdrawExpayDialog();
         return;
      case 16:
         ((BalanceView) view).hideWithdrawProgress();
         return;
      case 17:
         ((BalanceView) view).hideDetailingBtn();
         return;
      case 18:
         ((BalanceView) view).showMessage();
         return;
      case 19:
         ((BalanceView) view).hideMessageBox();
         return;
      case 20:
         ((BalanceView) view).hideList();
         return;
      case 21:
         ((BalanceView) view).showLoadingProgress();
         return;
      case 22:
         ((BalanceView) view).hideWithdrawExpayDialog();
         return;
      case 23:
         ((BalanceView) view).showWithdrawOk();
         return;
      case 24:
         ((BalanceView) view).showWithdrawProgress();
         return;
      case 25:
         ((StatusView) view).close();
         return;
      case 26:
         ((StatusView) view).showDefaultState();
         return;
      case 27:
         ((StatusView) view).showSuccess();
         return;
      case 28:
         ((StatusView) view).showRetry();
         return;
      default:
         ((StatusView) view).showEmptyState();
         return;
      }
   }
}
