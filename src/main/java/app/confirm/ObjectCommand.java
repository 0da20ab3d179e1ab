package app.confirm;

import app.common2.ErrorInfo;
import app.maps.util.AppType;
import app.closeorder.CloseOrderView;
import app.driver.registration.RegistrationDriverView;
import app.mvp.view.BalanceTransferView;
import app.mvp.view.BalanceView;
import app.mvp.view.CreateOrderView;
import app.mvp.view.FuelCardsView;
import app.mvp.view.ILSOrdersView;
import app.mvp.view.NewMotivationView;
import app.mvp.view.OrderPaymentMethodView;
import app.mvp.view.PaidShiftsView;
import app.mvp.view.PayStatusView;
import app.mvp.view.ProfRatingView;
import app.mvp.view.RefillBalanceView;
import app.mvp.view.StatusView;
import app.mvp.view.TordeRelView;
import app.mvp.view.WithdrawSenimView;
import app.mvp.view.WithdrawView;
import app.view.interview.PassInterviewView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * A view command that hands one value to one view method. The kind picks the view type that apply
 * casts to and the method it calls; the method name is the tag, and each call replaces the earlier
 * one with that tag in the replay queue. A kind sent through the wrong view state throws
 * ClassCastException.
 */
public final class ObjectCommand extends ViewCommand {

    public final Object value;

    public final int kind;

    public ObjectCommand(Object value, int kind) {
        super(tagOf(kind), AddToEndSingleStrategy.class);
        this.value = value;
        this.kind = kind;
    }

    private static String tagOf(int kind) {
        switch (kind) {
            case 1:
                return "showSelectedCountry";
            case 5:
                return "showIncomeDetails";
            case 6:
                return "showTransferResult";
            case 7:
                return "showTransferError";
            case 8:
                return "showAmount";
            case 9:
                return "showSelectedAddress";
            case 10:
                return "showPaymentMethod";
            case 11:
                return "showOrder";
            case 12:
                return "showOrderStatus";
            case 14:
                return "showCardDetails";
            case 16:
                return "showOrderSummary";
            case 17:
                return "showRating";
            case 18:
                return "showOrderDetails";
            case 19:
                return "showErrorInfo";
            case 20:
                return "showErrorInfoDialog";
            case 21:
                return "showErrorInfo";
            case 22:
                return "showSelectedCard";
            case 23:
                return "showBalance";
            case 24:
                return "showRefillDetails";
            case 26:
                return "showAmount";
            case 27:
                return "showAddress";
            case 28:
                return "showQuestion";
            case 29:
                return "showStatus";
            default:
                throw new IllegalArgumentException("Unknown command kind " + kind);
        }
    }

    @Override
    public final void apply(MvpView mvpView) {
        switch (kind) {
            case 1:
                ((RegistrationDriverView) mvpView).showSelectedCountry((AppType) value);
                return;
            case 5:
                ((CloseOrderView) mvpView).showIncomeDetails((ErrorInfo) value);
                return;
            case 6:
                ((BalanceTransferView) mvpView).showTransferResult((ErrorInfo) value);
                return;
            case 7:
                ((BalanceTransferView) mvpView).showTransferError((ErrorInfo) value);
                return;
            case 8:
                ((BalanceView) mvpView).showAmount((ErrorInfo) value);
                return;
            case 9:
                ((StatusView) mvpView).showSelectedAddress((ErrorInfo) value);
                return;
            case 10:
                ((CreateOrderView) mvpView).showPaymentMethod((ErrorInfo) value);
                return;
            case 11:
                ((CreateOrderView) mvpView).showOrder((ErrorInfo) value);
                return;
            case 12:
                ((CreateOrderView) mvpView).showOrderStatus((ErrorInfo) value);
                return;
            case 14:
                ((FuelCardsView) mvpView).showCardDetails((ErrorInfo) value);
                return;
            case 16:
                ((ILSOrdersView) mvpView).showOrderSummary((ErrorInfo) value);
                return;
            case 17:
                ((ProfRatingView) mvpView).showRating((ErrorInfo) value);
                return;
            case 18:
                ((PayStatusView) mvpView).showOrderDetails((ErrorInfo) value);
                return;
            case 19:
                ((NewMotivationView) mvpView).showErrorInfo((ErrorInfo) value);
                return;
            case 20:
                ((TordeRelView) mvpView).showErrorInfoDialog((ErrorInfo) value);
                return;
            case 21:
                ((TordeRelView) mvpView).showErrorInfo((ErrorInfo) value);
                return;
            case 22:
                ((OrderPaymentMethodView) mvpView).showSelectedCard((ErrorInfo) value);
                return;
            case 23:
                ((PaidShiftsView) mvpView).showBalance((ErrorInfo) value);
                return;
            case 24:
                ((RefillBalanceView) mvpView).showRefillDetails((ErrorInfo) value);
                return;
            case 26:
                ((WithdrawSenimView) mvpView).showAmount((ErrorInfo) value);
                return;
            case 27:
                ((WithdrawView) mvpView).showAddress((ErrorInfo) value);
                return;
            case 28:
                ((PassInterviewView) mvpView).showQuestion((ErrorInfo) value);
                return;
            case 29:
                ((RegistrationDriverView) mvpView).showStatus((ErrorInfo) value);
                return;
            default:
                throw new IllegalArgumentException("Unknown command kind " + kind);
        }
    }
}
