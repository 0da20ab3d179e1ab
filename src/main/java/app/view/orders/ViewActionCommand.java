/*
 * Runs one no-argument method on a view for Moxy, with kind choosing both the view type to cast to
 * and the method, so many view states can share one command class. The caller gives the tag and
 * strategy, and they go to ViewCommand unchanged.
 */
package app.view.orders;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

import app.view.interview.InterviewView;
import app.view.interview.PassInterviewView;
import app.orders3.OrdersAuctionView;
import app.pool.orders.DetailView;

/**
 * Shared no-argument command; {@code kind} selects the view type and the method invoked on it.
 */
public final class ViewActionCommand
    extends ViewCommand
{
    /**
     * kind picks both the cast target and the method. 0 is OrdersPoolView, 1 to 3 HotOrdersView2,
     * 4 to 10 InterviewView, 11 to 16 PassInterviewView, 17 to 25 OrdersAuctionView, 26 to 28 and
     * 30 and above DetailView, and 29 InterviewView again.
     */
    public final int kind;

    /**
     * Nothing here ties kind to event or strategy; the caller must pair a kind with the tag and
     * strategy it wants that call queued under.
     */
    public ViewActionCommand(final int kind, final String event, final Class<? extends StateStrategy> strategy)
    {
        super(event, strategy);
        this.kind = kind;
    }

    @Override
    public final void apply(final MvpView view)
    {
        // Each case casts view to the type its kind expects; a view of another type makes the cast
        // throw ClassCastException at apply time, live or on replay.
        switch (kind) {
            // OrdersPoolView and HotOrdersView2 are named without an import, so they resolve in
            // this package.
            case 0:
                ((OrdersPoolView)view).showSyncDisabledMessage();
                break;
            // Kinds 1 and 3 are hideProgress and showProgress on HotOrdersView2; a caller that
            // wants one to replace the other in the queue has to give both the same tag.
            case 1:
                ((HotOrdersView2)view).hideProgress();
                break;
            case 2:
                ((HotOrdersView2)view).showPreOrdersDisabledError();
                break;
            case 3:
                ((HotOrdersView2)view).showProgress();
                break;
            case 4:
                ((InterviewView)view).hideContent();
                break;
            case 5:
                ((InterviewView)view).hideProgress();
                break;
            case 6:
                ((InterviewView)view).showMessageBox();
                break;
            case 7:
                ((InterviewView)view).showContent();
                break;
            case 8:
                ((InterviewView)view).clearMessageBox();
                break;
            case 9:
                ((InterviewView)view).hideMessageBox();
                break;
            case 10:
                ((InterviewView)view).showProgress();
                break;
            case 11:
                ((PassInterviewView)view).showAnswersSent();
                break;
            case 12:
                ((PassInterviewView)view).close();
                break;
            case 13:
                ((PassInterviewView)view).hideSendingProgress();
                break;
            case 14:
                ((PassInterviewView)view).refreshList();
                break;
            case 15:
                ((PassInterviewView)view).showSendingProgress();
                break;
            case 16:
                ((PassInterviewView)view).showTextAnswer();
                break;
            // Kind 17 calls close on OrdersAuctionView and kind 12 calls close on
            // PassInterviewView, so the same method name reaches a different type depending on
            // kind.
            case 17:
                ((OrdersAuctionView)view).close();
                break;
            case 18:
                ((OrdersAuctionView)view).closeWithOkResult();
                break;
            case 19:
                ((OrdersAuctionView)view).showList();
                break;
            case 20:
                ((OrdersAuctionView)view).showMessageBoxWithError();
                break;
            case 21:
                ((OrdersAuctionView)view).showProgress();
                break;
            case 22:
                ((OrdersAuctionView)view).showMessageBoxInfo();
                break;
            case 23:
                ((OrdersAuctionView)view).hideMessageBox();
                break;
            case 24:
                ((OrdersAuctionView)view).hideList();
                break;
            case 25:
                ((OrdersAuctionView)view).hideProgress();
                break;
            case 26:
                ((DetailView)view).showList();
                break;
            case 27:
                ((DetailView)view).showEmptyState();
                break;
            case 28:
                ((DetailView)view).hideLoading();
                break;
            // Kind 29 returns to InterviewView after the DetailView range, so the kinds for one
            // view type need not be contiguous.
            case 29:
                ((InterviewView)view).showEmpty();
                break;
            // Any kind not listed above, whether 30, larger or negative, lands here and calls
            // hideList. Such kinds need a DetailView.
            default:
                ((DetailView)view).hideList();
                break;
        }
    }

}
