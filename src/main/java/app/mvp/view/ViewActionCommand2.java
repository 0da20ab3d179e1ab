/*
 * Runs one no-argument view method chosen by an integer action, across four view types:
 * ChangePartnerView, CreateOrderView, SessionView and EnterView. The caller supplies the tag and
 * queue strategy, and the action must match the type of the view the command is applied to.
 */
package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

public final class ViewActionCommand2 extends ViewCommand {

    /**
     * Actions 0 to 8 target ChangePartnerView, 9 to 23 CreateOrderView, 24 SessionView and 25 to
     * 28 EnterView. Any other value, including a negative one, reaches the EnterView default.
     */
    public final int action;
    
    /**
     * Tag and strategy pass straight to ViewCommand, so different callers can queue actions under
     * different tags and strategies.
     */
    public ViewActionCommand2(int action, String tag, Class strategyClass) {
        super(tag, strategyClass);
        this.action = action;
    }
    
    @Override
    public final void apply(MvpView view) {
        // Each case casts the view before calling it. For example, applying action 12 to an
        // EnterView throws ClassCastException when Moxy applies or replays the command.
        switch (action) {

            case  0: 
                ((ChangePartnerView) view).showActiveRequest();
                break;
           
            case  1: 
                ((ChangePartnerView) view).showMessageBox();
                break;
                
            case  2: 
                ((ChangePartnerView) view).showProgress();
                break;
                
            case  3: 
                ((ChangePartnerView) view).showSearchProgress();
                break;
                
            case  4: 
                ((ChangePartnerView) view).showSearchResults();
                break;

            case  5: 
                ((ChangePartnerView) view).hideActiveRequest();
                break;

            case  6: 
                ((ChangePartnerView) view).hideMessageBox();
                break;

            case  7: 
                ((ChangePartnerView) view).hideProgress();
                break;

            case  8: 
                ((ChangePartnerView) view).hideSearchProgress();
                break;
                
            case 9: 
                ((CreateOrderView) view).showEditingSuccess();
                break;
                
            case 10: 
                ((CreateOrderView) view).focusOnPhoneNumber();
                break;
                
            case 11: 
                ((CreateOrderView) view).showAddAddressProgress();
                break;
                
            case 12: 
                ((CreateOrderView) view).showAddOrderFailure();
                break;
                
            case 13: 
                ((CreateOrderView) view).showAddOrderProgressDialog();
                break;
                
            case 14: 
                ((CreateOrderView) view).showCalculatingErrorDialog();
                break;
                
            case 15: 
                ((CreateOrderView) view).showFullscreenLoading();
                break;
                
            case 16: 
                ((CreateOrderView) view).showLoadOrderError();
                break;
                
            case 17: 
                ((CreateOrderView) view).showAddressSaveProgress();
                break;
                
            case 18: 
                ((CreateOrderView) view).showAddOrderError();
                break;
                
            case 19: 
                ((CreateOrderView) view).showAddOrderProgress();
                break;
                
            case 20: 
                ((CreateOrderView) view).showFullscreenProgress();
                break;
                
            case 21: 
                ((CreateOrderView) view).showLoadOrderFailure();
                break;
                
            case 22: 
                ((CreateOrderView) view).showReloadOrderError();
                break;
                
            case 23: 
                ((CreateOrderView) view).showCalculatingError();
                break;
                
            // Action 24 is the only one that targets SessionView.
            case 24: 
                ((SessionView) view).close();
                break;
                
            case 25: 
                ((EnterView) view).clearEnteredLogin();
                break;
                
            case 26: 
                ((EnterView) view).showConfirmPolicyDialogProgress();
                break;
                
            case 27: 
                ((EnterView) view).showConfirmPolicyDialogProgressRetry();
                break;
                
            case 28: 
                ((EnterView) view).onEntered();
                break;
                
            // The default catches every unlisted value, so an action such as 40 or -1 focuses the
            // login field instead of failing at the switch; the cast still requires an EnterView.
            default: 
                ((EnterView) view).focusOnLoginTextField();
                break;
        }
    }
}
