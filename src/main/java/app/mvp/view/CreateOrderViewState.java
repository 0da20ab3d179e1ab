/*
 * Records every CreateOrderView call as a Moxy view command and forwards it to the attached views,
 * so a view that attaches later is brought up to date by replaying the stored queue. Each method
 * follows one order: build the command, hand it to viewCommands.beforeApply so its strategy can
 * add it to the queue or replace an earlier entry, return early if no view is attached, otherwise
 * call the same method on every attached view and finish with afterApply. Methods that pass the
 * same tag with AddToEndSingleTagStrategy replace one another in the queue, so only the latest of
 * them is replayed; SkipStrategy commands are never stored.
 */
package app.mvp.view;

import app.order3.ConfigInfo;
import java.util.ArrayList;
import java.util.Iterator;

import app.address2.AddressEntity;
import app.build.BlockStatus;
import app.common2.ErrorInfo;
import app.confirm.ObjectCommand;
import app.coroutines3.OrderAction;
import app.events.DispatchCommand;
import app.maps.util.PaymentType;
import app.view.commands.BooleanViewCommand;
import app.view.commands.IntViewCommand;
import app.view.commands.ListViewCommand;
import app.view.commands.StringViewCommand;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * The views and viewCommands fields come from MvpViewState, and the cast in each loop relies on
 * every attached view implementing CreateOrderView.
 */
public final class CreateOrderViewState extends MvpViewState implements CreateOrderView {
    /**
     * Uses AddToEndSingleStrategy rather than a tag strategy, so Moxy replaces an earlier queued
     * command of the same command class and the tag string plays no part in that choice.
     */
    @Override
    public final void showReloadOrderError() {
        ViewActionCommand2 viewactioncommand = new ViewActionCommand2(22, "show_reload_order_error", AddToEndSingleStrategy.class);
        // Queued before the view check, so the command survives while no view is attached and is
        // replayed once one attaches.
        viewCommands.beforeApply(viewactioncommand);
        // With no view there is nothing to deliver to, and afterApply is skipped as well, so no
        // post-delivery step of the strategy runs for this call.
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        // The loop body takes the next view and the update clause then calls it: with views A and
        // B attached, next() gives A, A.showReloadOrderError() runs, next() gives B,
        // B.showReloadOrderError() runs, then hasNext() ends the loop.
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showReloadOrderError())
            createorderview = (CreateOrderView) iterator.next();

        // Runs only after every attached view has been called, letting the strategy act on a
        // command that was actually delivered.
        viewCommands.afterApply(viewactioncommand);
    }

    /**
     * Written with its full name because the single-type import of
     * app.view.commands.ListViewCommand would otherwise shadow this same-package class; this one
     * takes the index, the list and a further int.
     */
    @Override
    public final void showOrderItems(int i, java.util.List list) {
        app.mvp.view.ListViewCommand indexedlistcommand = new app.mvp.view.ListViewCommand(i, list, 0);
        viewCommands.beforeApply(indexedlistcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showOrderItems(i, list))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(indexedlistcommand);
    }

    /**
     * This is the imported app.view.commands ListViewCommand, also used by showOptions, which
     * passes 8 where this passes 7.
     */
    @Override
    public final void showItemList(java.util.List list) {
        ListViewCommand listviewcommand = new ListViewCommand(7, list);
        viewCommands.beforeApply(listviewcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showItemList(list))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(listviewcommand);
    }

    /**
     * Shares the load-order-error tag with showLoadOrderFailure, so whichever of the two ran last
     * is the only one a newly attached view replays.
     */
    @Override
    public final void showLoadOrderError() {
        ViewActionCommand2 viewactioncommand = new ViewActionCommand2(16, "CreateOrderView_load_order_error", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewactioncommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showLoadOrderError())
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(viewactioncommand);
    }

    /**
     * Replaces a queued showLoadOrderError, and is replaced by one, because both use the same tag
     * under AddToEndSingleTagStrategy.
     */
    @Override
    public final void showLoadOrderFailure() {
        ViewActionCommand2 viewactioncommand = new ViewActionCommand2(21, "CreateOrderView_load_order_error", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewactioncommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showLoadOrderFailure())
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(viewactioncommand);
    }

    /**
     * Pairs by tag with showCalculatingErrorDialog; calling one after the other leaves only the
     * second in the queue.
     */
    @Override
    public final void showCalculatingError() {
        ViewActionCommand2 viewactioncommand = new ViewActionCommand2(23, "CreateOrderView_calculating_error", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewactioncommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showCalculatingError())
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(viewactioncommand);
    }

    /**
     * SkipStrategy keeps nothing in the queue, so if no view is attached when this runs the focus
     * request is dropped rather than replayed later.
     */
    @Override
    public final void focusOnPhoneNumber() {
        ViewActionCommand2 viewactioncommand = new ViewActionCommand2(10, "focus_on_phone_number", SkipStrategy.class);
        viewCommands.beforeApply(viewactioncommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.focusOnPhoneNumber())
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(viewactioncommand);
    }

    /**
     * IntViewCommand also backs showStep; the two calls differ only in the second constructor
     * argument, 14 here and 15 there.
     */
    @Override
    public final void setPage(int i) {
        IntViewCommand intviewcommand = new IntViewCommand(i, 14);
        viewCommands.beforeApply(intviewcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.setPage(i))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(intviewcommand);
    }

    /**
     * Tagged like showAddOrderFailure, so a later failure call replaces a queued error call and
     * the reverse.
     */
    @Override
    public final void showAddOrderError() {
        ViewActionCommand2 viewactioncommand = new ViewActionCommand2(18, "CreateOrderView_add_order_error", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewactioncommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showAddOrderError())
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(viewactioncommand);
    }

    /**
     * Replaces any queued showCalculatingError through the shared tag, and a later
     * showCalculatingError replaces this one.
     */
    @Override
    public final void showCalculatingErrorDialog() {
        ViewActionCommand2 viewactioncommand = new ViewActionCommand2(14, "CreateOrderView_calculating_error", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewactioncommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showCalculatingErrorDialog())
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(viewactioncommand);
    }

    /**
     * DialogViewCommand is built here from an int and a ConfigInfo, and in showItemQuantity from
     * an AddressEntity and an int, so the argument types pick the constructor.
     */
    @Override
    public final void setCartItem(int i, app.order3.ConfigInfo configinfo) {
        DialogViewCommand dialogviewcommand = new DialogViewCommand(i, configinfo);
        viewCommands.beforeApply(dialogviewcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.setCartItem(i, configinfo))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(dialogviewcommand);
    }

    /**
     * Shares the fullscreen-progress tag with showFullscreenLoading; hideProgress uses a different
     * tag and so leaves a queued fullscreen command in place.
     */
    @Override
    public final void showFullscreenProgress() {
        ViewActionCommand2 viewactioncommand = new ViewActionCommand2(20, "CreateOrderView_fullscreen_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewactioncommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showFullscreenProgress())
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(viewactioncommand);
    }

    /**
     * ShowMessageCommand serves both showMessage and showError; the second argument is 0 here and
     * 1 there.
     */
    @Override
    public final void showMessage(java.lang.String s) {
        ShowMessageCommand showmessagecommand = new ShowMessageCommand(s, 0);
        viewCommands.beforeApply(showmessagecommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showMessage(s))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(showmessagecommand);
    }

    /**
     * All five arguments go into one command, so a view attached later gets the whole summary in a
     * single replayed call rather than piece by piece.
     */
    @Override
    public final void showOrderSummary(OrderAction orderaction, BlockStatus blockstatus, boolean flag, boolean flag1, boolean flag2) {
        InitSecondCommand initsecondcommand = new InitSecondCommand(orderaction, blockstatus, flag, flag1, flag2);
        viewCommands.beforeApply(initsecondcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showOrderSummary(orderaction, blockstatus, flag, flag1, flag2))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(initsecondcommand);
    }

    /**
     * Same command class as setPage, with 15 as its second argument.
     */
    @Override
    public final void showStep(int i) {
        IntViewCommand intviewcommand = new IntViewCommand(i, 15);
        viewCommands.beforeApply(intviewcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showStep(i))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(intviewcommand);
    }

    /**
     * The constructor takes the two payment types first and the two ints after them, the reverse
     * of this method's order; live views receive the arguments directly, while a replayed view
     * gets them through the command, so the two orders must stay matched.
     */
    @Override
    public final void showPriceChange(int i, int j, PaymentType paymenttype, PaymentType paymenttype1, boolean flag) {
        ConfirmationDialogCommand confirmationdialogcommand = new ConfirmationDialogCommand(paymenttype, paymenttype1, i, j, flag);
        viewCommands.beforeApply(confirmationdialogcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showPriceChange(i, j, paymenttype, paymenttype1, flag))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(confirmationdialogcommand);
    }

    /**
     * Shares its tag with showAddOrderProgressDialog and hideProgress, so the queue holds at most
     * one of the three and the latest call wins.
     */
    @Override
    public final void showAddOrderProgress() {
        ViewActionCommand2 viewactioncommand = new ViewActionCommand2(19, "CreateOrderView_add_order_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewactioncommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showAddOrderProgress())
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(viewactioncommand);
    }

    /**
     * BooleanViewCommand is shared with setSaveEnabled, which passes 17 where this passes 16.
     */
    @Override
    public final void setSubmitEnabled(boolean flag) {
        BooleanViewCommand booleanviewcommand = new BooleanViewCommand(16, flag);
        viewCommands.beforeApply(booleanviewcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.setSubmitEnabled(flag))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(booleanviewcommand);
    }

    /**
     * Like showReloadOrderError this uses AddToEndSingleStrategy, so replacement in the queue goes
     * by command class, not by its tag.
     */
    @Override
    public final void showEditingSuccess() {
        ViewActionCommand2 viewactioncommand = new ViewActionCommand2(9, "editing_successfully", AddToEndSingleStrategy.class);
        viewCommands.beforeApply(viewactioncommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showEditingSuccess())
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(viewactioncommand);
    }

    /**
     * Shares the add-address-progress tag with showAddressSaveProgress; hideProgress does not use
     * this tag.
     */
    @Override
    public final void showAddAddressProgress() {
        ViewActionCommand2 viewactioncommand = new ViewActionCommand2(11, "CreateOrderView_add_address_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewactioncommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showAddAddressProgress())
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(viewactioncommand);
    }

    /**
     * A later hideProgress replaces this queued command through the shared tag, so a view
     * attaching afterwards replays the hide and not the dialog.
     */
    @Override
    public final void showAddOrderProgressDialog() {
        ViewActionCommand2 viewactioncommand = new ViewActionCommand2(13, "CreateOrderView_add_order_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewactioncommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showAddOrderProgressDialog())
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(viewactioncommand);
    }

    /**
     * Replaces a queued showFullscreenProgress through the shared tag, and is replaced by a later
     * one.
     */
    @Override
    public final void showFullscreenLoading() {
        ViewActionCommand2 viewactioncommand = new ViewActionCommand2(15, "CreateOrderView_fullscreen_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewactioncommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showFullscreenLoading())
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(viewactioncommand);
    }

    /**
     * ObjectCommand also backs showOrderStatus and showPaymentMethod, with 11, 12 and 10 as the
     * second argument; the ErrorInfo goes into the command as given for replay.
     */
    @Override
    public final void showOrder(ErrorInfo errorinfo) {
        ObjectCommand objectcommand = new ObjectCommand(errorinfo, 11);
        viewCommands.beforeApply(objectcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showOrder(errorinfo))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(objectcommand);
    }

    @Override
    public final void setSaveEnabled(boolean flag) {
        BooleanViewCommand booleanviewcommand = new BooleanViewCommand(17, flag);
        viewCommands.beforeApply(booleanviewcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.setSaveEnabled(flag))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(booleanviewcommand);
    }

    /**
     * StringViewCommand serves showTitle with 29 and showCustomerName with 28; the string is
     * passed on as received, since nothing here checks it.
     */
    @Override
    public final void showTitle(java.lang.String s) {
        StringViewCommand stringviewcommand = new StringViewCommand(s, 29);
        viewCommands.beforeApply(stringviewcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showTitle(s))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(stringviewcommand);
    }

    @Override
    public final void showOrderStatus(ErrorInfo errorinfo) {
        ObjectCommand objectcommand = new ObjectCommand(errorinfo, 12);
        viewCommands.beforeApply(objectcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showOrderStatus(errorinfo))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(objectcommand);
    }

    @Override
    public final void showCustomerName(java.lang.String s) {
        StringViewCommand stringviewcommand = new StringViewCommand(s, 28);
        viewCommands.beforeApply(stringviewcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showCustomerName(s))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(stringviewcommand);
    }

    /**
     * Same imported ListViewCommand as showItemList, with 8 as its number.
     */
    @Override
    public final void showOptions(java.util.List list) {
        ListViewCommand listviewcommand = new ListViewCommand(8, list);
        viewCommands.beforeApply(listviewcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showOptions(list))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(listviewcommand);
    }

    @Override
    public final void showPaymentMethod(ErrorInfo errorinfo) {
        ObjectCommand objectcommand = new ObjectCommand(errorinfo, 10);
        viewCommands.beforeApply(objectcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showPaymentMethod(errorinfo))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(objectcommand);
    }

    @Override
    public final void showAddressSaveProgress() {
        ViewActionCommand2 viewactioncommand = new ViewActionCommand2(17, "CreateOrderView_add_address_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewactioncommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showAddressSaveProgress())
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(viewactioncommand);
    }

    /**
     * Goes through the same ShowMessageCommand as showMessage, distinguished only by 1 as the
     * second argument.
     */
    @Override
    public final void showError(java.lang.String s) {
        ShowMessageCommand showmessagecommand = new ShowMessageCommand(s, 1);
        viewCommands.beforeApply(showmessagecommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showError(s))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(showmessagecommand);
    }

    /**
     * Uses the DialogViewCommand constructor that takes the AddressEntity first and the int
     * second.
     */
    @Override
    public final void showItemQuantity(AddressEntity addressentity, int i) {
        DialogViewCommand dialogviewcommand = new DialogViewCommand(addressentity, i);
        viewCommands.beforeApply(dialogviewcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showItemQuantity(addressentity, i))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(dialogviewcommand);
    }

    /**
     * The same array reference is given both to the command and, unchanged, to each attached view.
     */
    @Override
    public final void setSelectedIds(int ai[], boolean flag) {
        SelectItemsCommand selectitemscommand = new SelectItemsCommand(ai, flag);
        viewCommands.beforeApply(selectitemscommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.setSelectedIds(ai, flag))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(selectitemscommand);
    }

    /**
     * Bundles all six arguments, including the ArrayList, into one InitCommand so a view attached
     * later receives them in a single call.
     */
    @Override
    public final void showSubmittedOrder(OrderAction orderaction, BlockStatus blockstatus, ArrayList arraylist, int i, app.order3.ConfigInfo configinfo, boolean flag) {
        InitCommand initcommand = new InitCommand(orderaction, blockstatus, arraylist, i, configinfo, flag);
        viewCommands.beforeApply(initcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showSubmittedOrder(orderaction, blockstatus, arraylist, i, configinfo, flag))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(initcommand);
    }

    @Override
    public final void showAddOrderFailure() {
        ViewActionCommand2 viewactioncommand = new ViewActionCommand2(12, "CreateOrderView_add_order_error", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewactioncommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showAddOrderFailure())
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(viewactioncommand);
    }

    /**
     * DispatchCommand takes only the PriceStatus, with no extra number as the shared command
     * classes above take.
     */
    @Override
    public final void showOrderInfo(app.coroutines3.PriceStatus orderinfo) {
        DispatchCommand dispatchcommand = new DispatchCommand(orderinfo);
        viewCommands.beforeApply(dispatchcommand);
        if (hasNotView())
            return;
        CreateOrderView createorderview;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); createorderview.showOrderInfo(orderinfo))
            createorderview = (CreateOrderView) iterator.next();

        viewCommands.afterApply(dispatchcommand);
    }

    /** Shares its tag with the add-order progress calls, so hiding replaces a queued show. */
    @Override
    public final void hideProgress() {
        // The anonymous command's apply is what a later-attached view receives on replay; it calls
        // hideProgress on that view.
        ViewCommand<CreateOrderView> command = new ViewCommand<CreateOrderView>("CreateOrderView_add_order_progress", AddToEndSingleTagStrategy.class) {
            @Override public void apply(CreateOrderView view) {
                view.hideProgress();
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        // Here the view is called inside the loop body rather than the update clause; the result,
        // one call per attached view, is the same.
        for (Iterator iterator = views.iterator(); iterator.hasNext(); )
            ((CreateOrderView) iterator.next()).hideProgress();
        viewCommands.afterApply(command);
    }

    /** Not replayed: a view attached later has no keyboard open from this call. */
    @Override
    public final void hideKeyboard() {
        ViewCommand<CreateOrderView> command = new ViewCommand<CreateOrderView>("hide_keyboard", SkipStrategy.class) {
            @Override public void apply(CreateOrderView view) {
                view.hideKeyboard();
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); )
            ((CreateOrderView) iterator.next()).hideKeyboard();
        viewCommands.afterApply(command);
    }

    /**
     * The parameter is final so the anonymous command can capture it, and a replay hands the same
     * ErrorInfo to the new view.
     */
    @Override
    public final void close(final ErrorInfo error) {
        // Under AddToEndSingleStrategy this anonymous class is its own command class, so only an
        // earlier close queued from here is replaced.
        ViewCommand<CreateOrderView> command = new ViewCommand<CreateOrderView>("close", AddToEndSingleStrategy.class) {
            @Override public void apply(CreateOrderView view) {
                view.close(error);
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView())
            return;
        for (Iterator iterator = views.iterator(); iterator.hasNext(); )
            ((CreateOrderView) iterator.next()).close(error);
        viewCommands.afterApply(command);
    }
}
