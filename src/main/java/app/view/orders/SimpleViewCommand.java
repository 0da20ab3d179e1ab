package app.view.orders;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

/**
 * Parameterless command of the orders pool view state: kind picks the OrdersPoolView method, and
 * the caller supplies tag and strategy. Any kind not listed lands in the kind 29 branch.
 */
public final class SimpleViewCommand extends ViewCommand {
    public final int kind;

    public SimpleViewCommand(int kind, String tag, Class strategy) {
        super(tag, strategy);
        this.kind = kind;
    }

    @Override // moxy.viewstate.ViewCommand
    public final void apply(MvpView mvpView) {
        OrdersPoolView view = (OrdersPoolView) mvpView;
        switch (this.kind) {
            case 24:
                view.showFilterTariffsBadge();
                return;
            case 25:
                view.hideErrorLoadingDialog();
                return;
            case 26:
                view.hideProgress();
                return;
            case 27:
                view.hideFilterTariffsBadge();
                return;
            case 28:
                view.showErrorLoadingDialog();
                return;
            default:
                view.showProgress();
                return;
        }
    }
}
