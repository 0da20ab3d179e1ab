package app.confirm;

import app.common2.ErrorInfo;
import app.mvp.view.EnterView;
import app.mvp.view.QrPaymentView;
import app.mvp.view.ShiftView;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

/**
 * Hands one ErrorInfo to a view method. kind selects the method: 13 EnterView.showPhoneChoice,
 * 15 ShiftView.showShiftInfo, 25 QrPaymentView.showError. Errors are shown once; the other two
 * stay until replaced.
 */
public final class TransferCommand extends ViewCommand {
    public final ErrorInfo error;
    public final int kind;

    public TransferCommand(ErrorInfo error, int kind) {
        super(tagOf(kind), strategyOf(kind));
        this.error = error;
        this.kind = kind;
    }

    private static String tagOf(int kind) {
        switch (kind) {
            case 13:
                return "showPhoneChoice";
            case 15:
                return "showShiftInfo";
            default:
                return "showError";
        }
    }

    private static Class<? extends StateStrategy> strategyOf(int kind) {
        switch (kind) {
            case 13:
            case 15:
                return AddToEndSingleStrategy.class;
            default:
                return OneExecutionStateStrategy.class;
        }
    }

    @Override
    public void apply(MvpView mvpView) {
        switch (kind) {
            case 13:
                ((EnterView) mvpView).showPhoneChoice(error);
                return;
            case 15:
                ((ShiftView) mvpView).showShiftInfo(error);
                return;
            default:
                ((QrPaymentView) mvpView).showError(error);
        }
    }
}
