/*
 * Runs one view method that takes no arguments, picked by an integer, so a single command class
 * serves several unrelated views. The caller supplies the tag and strategy. apply casts the view
 * to the interface that owns the chosen method, so the index and the view type must agree, or a
 * ClassCastException is thrown.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

public final class SimpleViewCommand extends ViewCommand {
    /**
     * Indexes 0 to 3 target PayStatusView, 4 to 12 OrdersView, 13 to 17 DialogsView, 18 to 23
     * MapOverlayDroversQueueView and 24 to 28 MapView2.
     */
    public final int viewIndex;

    public SimpleViewCommand(int viewIndex, String viewName, Class strategy) {
        // AddToEndSingleStrategy matches queued commands by class, so if a caller passes it here,
        // one SimpleViewCommand replaces another that has a different index. The tag strategies
        // used in OrdersViewState match by tag instead.
        super(viewName, strategy);
        this.viewIndex = viewIndex;
    }

    @Override
    public final void apply(MvpView paramMvpView) {
        // For example, OrdersViewState passes 3 from hideFullscreenProgress, so a replay lands in
        // case 3 and calls hideFullscreenProgress on a PayStatusView.
        switch (viewIndex) {
            case 0: {
                PayStatusView payStatusView = (PayStatusView) paramMvpView;
                payStatusView.showQrPayStatus();
            } break;
            case 1:
                ((PayStatusView) paramMvpView).hideQrPayStatus();
                break;
            case 2:
                ((PayStatusView) paramMvpView).hideOrderList();
                break;
            case 3:
                ((PayStatusView) paramMvpView).hideFullscreenProgress();
                break;
            case 4:
                ((OrdersView) paramMvpView).hideList();
                break;
            case 5:
                ((OrdersView) paramMvpView).hideMessageBox();
                break;
            case 6:
                ((OrdersView) paramMvpView).hideProgress();
                break;
            case 7:
                ((OrdersView) paramMvpView).hideRefreshOrderButton();
                break;
            case 8:
                ((OrdersView) paramMvpView).showEmptyMessage();
                break;
            case 9:
                ((OrdersView) paramMvpView).showErrorMessage();
                break;
            case 10:
                ((OrdersView) paramMvpView).showList();
                break;
            case 11:
                ((OrdersView) paramMvpView).showProgress();
                break;
            case 12:
                ((OrdersView) paramMvpView).showRefreshOrderButton();
                break;
            case 13:
                ((DialogsView) paramMvpView).show23FebruaryDialog();
                break;
            case 14:
                ((DialogsView) paramMvpView).showNewYearDialog();
                break;
            case 15:
                ((DialogsView) paramMvpView).showUpdateAvailableDialog();
                break;
            case 16:
                ((DialogsView) paramMvpView).showUpdateDownloadedDialog();
                break;
            case 17:
                ((DialogsView) paramMvpView).showWhatNew();
                break;
            case 18:
                ((MapOverlayDroversQueueView) paramMvpView).hideBlockedMessage();
                break;
            case 19:
                ((MapOverlayDroversQueueView) paramMvpView).showBlockedTimer();
                break;
            case 20:
                ((MapOverlayDroversQueueView) paramMvpView).showSubdata();
                break;
            case 21:
                ((MapOverlayDroversQueueView) paramMvpView).showBlockedMessage();
                break;
            case 22:
                ((MapOverlayDroversQueueView) paramMvpView).hideBlockedTimer();
                break;
            case 23:
                ((MapOverlayDroversQueueView) paramMvpView).hideSubdata();
                break;
            case 24:
                ((MapView2) paramMvpView).enableZooming();
                break;
            case 25:
                ((MapView2) paramMvpView).resetZooming();
                break;
            case 26:
                ((MapView2) paramMvpView).showLayers();
                break;
            case 27:
                ((MapView2) paramMvpView).showDriversQueue();
                break;
            case 28:
                ((MapView2) paramMvpView).hideLayersButton();
                break;
            // Every index above 28, and any negative index, calls hideMotivationBlockedError on a
            // MapView2.
            default:
                ((MapView2) paramMvpView).hideMotivationBlockedError();
                break;
        }
    }
}
