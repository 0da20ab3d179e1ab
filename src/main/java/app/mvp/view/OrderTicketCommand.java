package app.mvp.view;

import app.model.TripSummary;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class OrderTicketCommand extends ViewCommand {
    public final int kind;
    public final TripSummary ticket;

    public OrderTicketCommand(int kind, TripSummary ticket) {
        // Computed statically because fields are unset until super returns. Kind 1 is never
        // queued; every other kind is queued under write_data.
        super(getTag(kind), getStrategy(kind));
        this.kind = kind;
        this.ticket = ticket;
    }

    // Any kind other than 1 uses the write-data command.
    public static Class getStrategy(int kind) {
        switch (kind) {
            case 1:
                return SkipStrategy.class;
        }
        return AddToEndSingleStrategy.class;
    }

    public static String getTag(int kind) {
        switch (kind) {
            case 1:
                return "show_order_ticket";
        }
        return "write_data";
    }

    @Override
    public final void apply(MvpView view) {
        // Only kind 0 targets a QrPaymentView. Kind 1 and any other value call setDestination on a
        // QuanetroView, so the view type must match the kind.
        switch (kind) {
            case 0: {
                QrPaymentView qrPaymentView = (QrPaymentView) view;
                qrPaymentView.showTripSummary(ticket);
            }
            break;

            default: {
                QuanetroView quanetroView = (QuanetroView) view;
                quanetroView.setDestination(ticket);
            }
            break;
        }
    }
}
