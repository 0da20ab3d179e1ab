/*
 * Records each OrderPaymentMethodView call as a Moxy view command and forwards it to every
 * attached view, so a view that attaches later is replayed the payment-method state it missed.
 * Every method builds its command, passes it to viewCommands.beforeApply so the strategy can queue
 * it or replace an older entry, returns early when no view is attached, then calls each attached
 * view and ends with afterApply. The two split-payment methods share one tag, so only the later of
 * them stays queued.
 */
package app.mvp.view;

import java.util.Iterator;

import app.confirm.IntPairCommand;
import app.confirm.ObjectCommand;
import app.common2.ErrorInfo;
import app.taxi.settings.FlagCommand;
import app.taxi.settings.ThreeIntCommand;
import app.view.commands.IntViewCommand;
import app.view.commands.ListViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * The loops cast each attached view to OrderPaymentMethodView; views and viewCommands are
 * inherited from MvpViewState.
 */
public final class OrderPaymentMethodViewState extends MvpViewState implements OrderPaymentMethodView {
    /**
     * IntViewCommand takes the amount first and 28 second.
     */
    @Override
    public final void showPaymentAmount(int i) {
        IntViewCommand intviewcommand = new IntViewCommand(i, 28);
        viewCommands.beforeApply(intviewcommand);
        // Returning here still leaves the command queued by beforeApply, so the amount reaches a
        // view that attaches later.
        if (hasNotView())
            return;
        OrderPaymentMethodView orderpaymentmethodview;
        // The body fetches the next view and the update clause calls it, so each attached view
        // gets showPaymentAmount once, in iteration order.
        for (Iterator iterator = views.iterator(); iterator.hasNext(); orderpaymentmethodview.showPaymentAmount(i))
            orderpaymentmethodview = (OrderPaymentMethodView) iterator.next();

        viewCommands.afterApply(intviewcommand);
    }

    /**
     * Takes a raw List although the interface declares List<PaymentMethod>; both erase to List, so
     * this still overrides it, and no element type is checked here.
     */
    @Override
    public final void showPaymentMethods(java.util.List list) {
        ListViewCommand listviewcommand = new ListViewCommand(24, list);
        viewCommands.beforeApply(listviewcommand);
        if (hasNotView())
            return;
        OrderPaymentMethodView orderpaymentmethodview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); orderpaymentmethodview.showPaymentMethods(list))
            orderpaymentmethodview = (OrderPaymentMethodView) iterator.next();

        viewCommands.afterApply(listviewcommand);
    }

    /**
     * Shares its tag with showSplitPaymentsError under AddToEndSingleTagStrategy, so a newly
     * attached view replays only whichever of the two came last.
     */
    @Override
    public final void showSplitPayments() {
        MessagesViewCommand messagesviewcommand = new MessagesViewCommand(25, "OrderPaymentMethodView_split_payments", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(messagesviewcommand);
        if (hasNotView())
            return;
        OrderPaymentMethodView orderpaymentmethodview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); orderpaymentmethodview.showSplitPayments())
            orderpaymentmethodview = (OrderPaymentMethodView) iterator.next();

        viewCommands.afterApply(messagesviewcommand);
    }

    /**
     * PaymentPriceCommand also serves setPaymentFlag; the middle argument is 2 here and 1 there,
     * with the int and the flag in the same outer positions.
     */
    @Override
    public final void setPaymentEnabled(int i, boolean flag) {
        PaymentPriceCommand paymentpricecommand = new PaymentPriceCommand(i, 2, flag);
        viewCommands.beforeApply(paymentpricecommand);
        if (hasNotView())
            return;
        OrderPaymentMethodView orderpaymentmethodview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); orderpaymentmethodview.setPaymentEnabled(i, flag))
            orderpaymentmethodview = (OrderPaymentMethodView) iterator.next();

        viewCommands.afterApply(paymentpricecommand);
    }

    /**
     * The close tag is also used by the order screen's close, but each view-state instance keeps
     * its own queue, so the two never replace each other.
     */
    @Override
    public final void close() {
        MessagesViewCommand messagesviewcommand = new MessagesViewCommand(23, "close", AddToEndSingleStrategy.class);
        viewCommands.beforeApply(messagesviewcommand);
        if (hasNotView())
            return;
        OrderPaymentMethodView orderpaymentmethodview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); orderpaymentmethodview.close())
            orderpaymentmethodview = (OrderPaymentMethodView) iterator.next();

        viewCommands.afterApply(messagesviewcommand);
    }

    /**
     * A later showSplitPayments replaces this queued error through the shared tag, and this
     * replaces a queued showSplitPayments.
     */
    @Override
    public final void showSplitPaymentsError() {
        MessagesViewCommand messagesviewcommand = new MessagesViewCommand(24, "OrderPaymentMethodView_split_payments", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(messagesviewcommand);
        if (hasNotView())
            return;
        OrderPaymentMethodView orderpaymentmethodview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); orderpaymentmethodview.showSplitPaymentsError())
            orderpaymentmethodview = (OrderPaymentMethodView) iterator.next();

        viewCommands.afterApply(messagesviewcommand);
    }

    @Override
    public final void showSelectedCard(ErrorInfo errorinfo) {
        ObjectCommand objectcommand = new ObjectCommand(errorinfo, 22);
        viewCommands.beforeApply(objectcommand);
        if (hasNotView())
            return;
        OrderPaymentMethodView orderpaymentmethodview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); orderpaymentmethodview.showSelectedCard(errorinfo))
            orderpaymentmethodview = (OrderPaymentMethodView) iterator.next();

        viewCommands.afterApply(objectcommand);
    }

    /**
     * IntPairCommand takes both ints in the method's order followed by 4.
     */
    @Override
    public final void setPaymentRange(int i, int j) {
        IntPairCommand intpaircommand = new IntPairCommand(i, j, 4);
        viewCommands.beforeApply(intpaircommand);
        if (hasNotView())
            return;
        OrderPaymentMethodView orderpaymentmethodview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); orderpaymentmethodview.setPaymentRange(i, j))
            orderpaymentmethodview = (OrderPaymentMethodView) iterator.next();

        viewCommands.afterApply(intpaircommand);
    }

    @Override
    public final void setPaymentFlag(int i, boolean flag) {
        PaymentPriceCommand paymentpricecommand = new PaymentPriceCommand(i, 1, flag);
        viewCommands.beforeApply(paymentpricecommand);
        if (hasNotView())
            return;
        OrderPaymentMethodView orderpaymentmethodview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); orderpaymentmethodview.setPaymentFlag(i, flag))
            orderpaymentmethodview = (OrderPaymentMethodView) iterator.next();

        viewCommands.afterApply(paymentpricecommand);
    }

    /**
     * ThreeIntCommand keeps i, j and k in order and adds 1 as the last argument.
     */
    @Override
    public final void showPaymentSplit(int i, int j, int k) {
        ThreeIntCommand threeintcommand = new ThreeIntCommand(i, j, k, 1);
        viewCommands.beforeApply(threeintcommand);
        if (hasNotView())
            return;
        OrderPaymentMethodView orderpaymentmethodview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); orderpaymentmethodview.showPaymentSplit(i, j, k))
            orderpaymentmethodview = (OrderPaymentMethodView) iterator.next();

        viewCommands.afterApply(threeintcommand);
    }

    /**
     * FlagCommand takes its number first, 2, then the two flags in the order they arrive.
     */
    @Override
    public final void setPaymentOptions(boolean flag, boolean flag1) {
        FlagCommand flagcommand = new FlagCommand(2, flag, flag1);
        viewCommands.beforeApply(flagcommand);
        if (hasNotView())
            return;
        OrderPaymentMethodView orderpaymentmethodview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); orderpaymentmethodview.setPaymentOptions(flag, flag1))
            orderpaymentmethodview = (OrderPaymentMethodView) iterator.next();

        viewCommands.afterApply(flagcommand);
    }
}
