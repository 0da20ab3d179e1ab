/*
 * Packs a two-argument call for one of six different views into a single command class. Each
 * constructor fixes the tag, the strategy and a kind number, and stores the two arguments as
 * Objects. apply switches on kind, casts the view and both arguments back to the types that
 * constructor took, and makes the call. The constructor used and the view the command is applied
 * to must therefore match, or a cast throws ClassCastException.
 */
package app.mvp.view;

import java.util.List;

import app.auto.AutoConfig;
import app.database.DetailingData;
import app.model.DriverQueueFilter;
import app.model5.QrCode;
import app.order.adapter.DetailingParams;
import app.planning.RecalcSchedule;
import app.ui.callbacks.Badge;
import com.bumptech.glide.g_2;
import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class MultiViewCommand extends ViewCommand {
    /**
     * Typed as Object because each constructor stores a different type here. secondArg works the
     * same way.
     */
    public final Object firstArg;
    // Selects which view method apply() dispatches to.
    public final int kind;
    public final Object secondArg;

    public MultiViewCommand(List data, DetailingParams params) {
        super("set_detailing_data", AddToEndSingleStrategy.class);
        this.kind = 0;
        this.firstArg = data;
        this.secondArg = params;
    }

    /**
     * Under the tag show_filter_dialog, kind 1 is applied as SessionView.showPaymentDetails.
     * SkipStrategy keeps it out of the queue.
     */
    public MultiViewCommand(AutoConfig config, DriverQueueFilter filter) {
        super("show_filter_dialog", SkipStrategy.class);
        this.kind = 1;
        this.firstArg = config;
        this.secondArg = filter;
    }

    public MultiViewCommand(DetailingData data, RecalcSchedule schedule) {
        super("set_data", AddToEndSingleStrategy.class);
        this.kind = 2;
        this.firstArg = data;
        this.secondArg = schedule;
    }

    public MultiViewCommand(Badge badge, String badgeText) {
        super("show_badge", AddToEndSingleStrategy.class);
        this.kind = 3;
        this.firstArg = badge;
        this.secondArg = badgeText;
    }

    /**
     * This and the QrCode constructor differ only in the type of the second parameter, so a
     * literal null as that argument makes the call ambiguous for the compiler.
     */
    public MultiViewCommand(String queueName, g_2 positionMap) {
        super("set_queue", AddToEndSingleStrategy.class);
        this.kind = 4;
        this.firstArg = queueName;
        this.secondArg = positionMap;
    }

    public MultiViewCommand(String title, QrCode qrCode) {
        super("show_buy_success_dialog", SkipStrategy.class);
        this.kind = 5;
        this.firstArg = title;
        this.secondArg = qrCode;
    }

    @Override
    public void apply(MvpView mvpView) {
        switch (this.kind) {
            case 0:
                ((BalanceView) mvpView).showFilteredList((List) this.firstArg, (DetailingParams) this.secondArg);
                return;
            case 1:
                ((SessionView) mvpView).showPaymentDetails((AutoConfig) this.firstArg, (DriverQueueFilter) this.secondArg);
                return;
            case 2:
                ((MotivationView) mvpView).showMotivation((DetailingData) this.firstArg, (RecalcSchedule) this.secondArg);
                return;
            case 3:
                ((DialogsView) mvpView).showBadge((Badge) this.firstArg, (String) this.secondArg);
                return;
            case 4:
                ((MapOverlayDroversQueueView) mvpView).setQueue((String) this.firstArg, (g_2) this.secondArg);
                return;
            // kind is final and set only by the constructors to 0 through 5, so only kind 5 from
            // the QrCode constructor lands here.
            default:
                ((EnterViewExtra) mvpView).showDetails((String) this.firstArg, (QrCode) this.secondArg);
                return;
        }
    }
}
