package app.pool.orders;

import app.callback.PoolOpenView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

/**
 * One class stands for the argument-free commands of the open pool screen. The int picks the
 * PoolOpenView method; tag and strategy are given by the view state that records the command.
 */
public final class PoolOrdersViewCommand extends ViewCommand {
    // Selects which view method this command applies.
    public final int switchingField;

    /**
     * str is the Moxy command tag and cls is its state strategy class.
     */
    public PoolOrdersViewCommand(int i, String str, Class cls) {
        super(str, cls);
        this.switchingField = i;
    }

    @Override // moxy.viewstate.ViewCommand
    public final void apply(MvpView view) {
        PoolOpenView poolOpenView = (PoolOpenView) view;
        switch (this.switchingField) {
            case 20:
                poolOpenView.close();
                return;
            case 21:
                poolOpenView.showOrdersList();
                return;
            case 22:
                poolOpenView.showProgress();
                return;
            case 23:
                poolOpenView.showMessageBoxTwo();
                return;
            case 24:
                poolOpenView.showTariffFilter();
                return;
            case 25:
                poolOpenView.refreshList();
                return;
            case 26:
                poolOpenView.showErrorMessage();
                return;
            case 27:
                poolOpenView.showHotOrders();
                return;
            case 28:
                poolOpenView.hideProgress();
                return;
            // 29 and every value not listed above.
            default:
                poolOpenView.showWarningMessage();
                return;
        }
    }
}
