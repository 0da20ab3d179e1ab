/*
 * Replays a no-argument view call that a view state stored in its command queue. The constructor
 * fixes an integer selector plus the tag and strategy class given to ViewCommand, and apply turns
 * that selector into one method call on the view. Selectors 0 to 8 target MapView2, 9 to 15 target
 * MessagesView and 16 to 24 target MinimalkasView. Selectors 25 to 28, and every other value,
 * target NewMotivationView. The strategy class decides whether the command stays queued for views
 * that attach later.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

// Argument-less command shared by several view types; actionId selects the view and the call.
public final class ActionCommand extends ViewCommand {
    /**
     * Fixed at construction. It must name a method of the view type the command is applied to,
     * because apply chooses its cast from this value alone.
     */
    public final int actionId;

    /**
     * param1 is the tag and param2 the strategy class. ViewCommand stores both so the queue's
     * strategy can compare this command with earlier ones.
     */
    public ActionCommand(int param0, String param1, Class param2) {
        super(param1, param2);
        this.actionId = param0;
    }

    @Override
    public final void apply(MvpView viewObject) {
        // A view of the wrong type makes the cast throw ClassCastException. For example, selector
        // 9 applied to a MapView2 throws, while 9 applied to a MessagesView calls showSelectMode.
        switch (actionId) {
            case 0:
                ((app.mvp.view.MapView2) viewObject).showMotivationView();
                break;
            case 1:
                ((app.mvp.view.MapView2) viewObject).showOrderStatuses();
                break;
            case 2:
                ((app.mvp.view.MapView2) viewObject).showAddressMarkers();
                break;
            case 3:
                ((app.mvp.view.MapView2) viewObject).hideDriversQueue();
                break;
            case 4:
                ((app.mvp.view.MapView2) viewObject).showLayersButton();
                break;
            case 5:
                ((app.mvp.view.MapView2) viewObject).showLayersSelector();
                break;
            case 6:
                ((app.mvp.view.MapView2) viewObject).showMotivationBlockedError();
                break;
            case 7:
                ((app.mvp.view.MapView2) viewObject).hideOrderStatuses();
                break;
            case 8:
                ((app.mvp.view.MapView2) viewObject).disableZoomingTemporarily();
                break;
            case 9:
                ((app.mvp.view.MessagesView) viewObject).showSelectMode();
                break;
            case 10:
                ((app.mvp.view.MessagesView) viewObject).hideSelectMode();
                break;
            case 11:
                ((app.mvp.view.MessagesView) viewObject).showToolbar();
                break;
            case 12:
                ((app.mvp.view.MessagesView) viewObject).hideTabs();
                break;
            case 13:
                ((app.mvp.view.MessagesView) viewObject).refreshMessages();
                break;
            case 14:
                ((app.mvp.view.MessagesView) viewObject).hideToolbar();
                break;
            case 15:
                ((app.mvp.view.MessagesView) viewObject).showTabs();
                break;
            case 16:
                ((app.mvp.view.MinimalkasView) viewObject).showBlackListError();
                break;
            case 17:
                ((app.mvp.view.MinimalkasView) viewObject).showClassesFilter();
                break;
            case 18:
                ((app.mvp.view.MinimalkasView) viewObject).hideContent();
                break;
            case 19:
                ((app.mvp.view.MinimalkasView) viewObject).hideMessageBox();
                break;
            case 20:
                ((app.mvp.view.MinimalkasView) viewObject).hideProgress();
                break;
            case 21:
                ((app.mvp.view.MinimalkasView) viewObject).hideBlackListError();
                break;
            case 22:
                ((app.mvp.view.MinimalkasView) viewObject).showContent();
                break;
            case 23:
                ((app.mvp.view.MinimalkasView) viewObject).showMessageBox();
                break;
            case 24:
                ((app.mvp.view.MinimalkasView) viewObject).showProgress();
                break;
            case 25:
                ((app.mvp.view.NewMotivationView) viewObject).showBlackListError();
                break;
            case 26:
                ((app.mvp.view.NewMotivationView) viewObject).showMessageBox();
                break;
            case 27:
                ((app.mvp.view.NewMotivationView) viewObject).showProgress();
                break;
            case 28:
                ((app.mvp.view.NewMotivationView) viewObject).showBlackListErrorMessage();
                break;
            // Reached for 29 and for any value outside 0 to 28, negative ones included, so an
            // unknown selector still calls hideMessageBoxDialog instead of doing nothing.
            default:
                ((app.mvp.view.NewMotivationView) viewObject).hideMessageBoxDialog();
                break;
        }
    }
}
