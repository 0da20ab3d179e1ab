package app.orderdetails;

import app.mvp.view.StatusView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

/**
 * The argument-free StatusView calls that the view state queues. The type picks the method, and
 * tag and strategy decide which queued command a later one replaces.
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
