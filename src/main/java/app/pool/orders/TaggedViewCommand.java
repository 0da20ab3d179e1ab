package app.pool.orders;

import app.dispatch3.OrdersPoolHotView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

/**
 * The argument-free commands of the ILS pool screen. The int picks the OrdersPoolHotView method;
 * tag and strategy are given by the view state that records the command.
 */
public final class TaggedViewCommand extends ViewCommand {
    // Selects which view method this command applies.
    public final int kind;

    public TaggedViewCommand(int kind, String tag, Class strategy) {
        super(tag, strategy);
        this.kind = kind;
    }

    @Override // moxy.viewstate.ViewCommand
    public final void apply(MvpView mvpView) {
        OrdersPoolHotView view = (OrdersPoolHotView) mvpView;
        switch (this.kind) {
            case 4:
                view.close();
                return;
            case 5:
                view.showFullDetailingUnavailableMessage();
                return;
            case 6:
                view.showList();
                return;
            case 7:
                view.hideProgress();
                return;
            case 8:
                view.showMessageBox();
                return;
            case 9:
                view.hideRefreshButton();
                return;
            case 10:
                view.hideTypeAutoFilterButton();
                return;
            case 11:
                view.refreshListOnce();
                return;
            case 12:
                view.requireShowMap();
                return;
            case 13:
                view.hideMessageBox();
                return;
            case 14:
                view.showMessageBoxText();
                return;
            case 15:
                view.hideFullDetailingUnavailableMessage();
                return;
            case 16:
                view.hideList();
                return;
            case 17:
                view.showProgress();
                return;
            case 18:
                view.showOpenShiftDialog();
                return;
            // 19 and every value not listed above.
            default:
                view.enableRefreshButton();
                return;
        }
    }
}
