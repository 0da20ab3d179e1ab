/*
 * Moxy view state for the balance refill screen. Each method wraps its call in a view command,
 * lets viewCommands.beforeApply queue it under the command's strategy, and, when at least one view
 * is attached, calls the same method on every view before afterApply. With no view attached the
 * method ends after beforeApply, so only queued commands reach a view that attaches later. Show
 * and hide calls for one element share a tag, such as RefillBalanceView_loading_progress, so the
 * later call replaces the earlier one. showSelectedMethod is not overridden here; through the
 * interface default it arrives as showAmount.
 */
package app.mvp.view;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.card.CardInfo;
import app.common2.ErrorInfo;
import app.confirm.ObjectCommand;
import app.view.commands.ListViewCommand;

public final class RefillBalanceViewState extends MvpViewState implements RefillBalanceView {
    @Override public final void showErrorMessage(java.lang.String object) {
        // The three message methods build the same command class and differ only in the number: 20
        // here, 18 for success and 19 for warning.
        ShowMessageCommand command = new ShowMessageCommand(object, 20);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        // If a view throws during this loop, afterApply is skipped and the command stays as
        // beforeApply queued it.
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.showErrorMessage(object);
        }

        viewCommands.afterApply(command);
    }

    @Override public final void showSuccessMessage(java.lang.String object) {
        ShowMessageCommand command = new ShowMessageCommand(object, 18);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.showSuccessMessage(object);
        }

        viewCommands.afterApply(command);
    }

    @Override public final void showRefillProgress() {
        // Tag "RefillBalanceView_refill_progress" is shared with hideRefillProgress, so show then
        // hide leaves only hide queued for replay.
        ViewActionCommand command = new ViewActionCommand(7, "RefillBalanceView_refill_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.showRefillProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override public final void showLoadingProgressDialog() {
        // hideLoadingProgressDialog uses a MultiActionCommand with the same tag and strategy; the
        // tag match alone makes the later call replace this one.
        ViewActionCommand command = new ViewActionCommand(6, "RefillBalanceView_loading_progress_dialog", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.showLoadingProgressDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override public final void showLoadingProgress() {
        // The same tag is used by hideLoadingProgress even though that method builds a
        // MultiActionCommand. AddToEndSingleTagStrategy compares tags, not command classes, so the
        // two still replace each other.
        ViewActionCommand command = new ViewActionCommand(5, "RefillBalanceView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.showLoadingProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override public final void showPaymentMethods(List object) {
        // The queued command holds the same list reference that is passed to the views.
        ListViewCommand command = new ListViewCommand(26, object);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.showPaymentMethods(object);
        }

        viewCommands.afterApply(command);
    }

    @Override public final void hideLoadingProgress() {
        // Replaces a queued showLoadingProgress because the tags match; show followed by hide
        // replays only the hide.
        MultiActionCommand command = new MultiActionCommand(28, "RefillBalanceView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.hideLoadingProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override public final void hideRefillProgress() {
        // Second half of the refill_progress pair started by showRefillProgress.
        ViewActionCommand command = new ViewActionCommand(1, "RefillBalanceView_refill_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.hideRefillProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override public final void showMessageBox() {
        // showMessageBox and hideMessageBox share "RefillBalanceView_message_box", so only the
        // latest of the two is replayed.
        ViewActionCommand command = new ViewActionCommand(0, "RefillBalanceView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.showMessageBox();
        }

        viewCommands.afterApply(command);
    }

    @Override public final void hideMessageBox() {
        ViewActionCommand command = new ViewActionCommand(4, "RefillBalanceView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.hideMessageBox();
        }

        viewCommands.afterApply(command);
    }

    @Override public final void showRefillOk() {
        // AddToEndSingleStrategy matches earlier queued commands by class rather than by tag, and
        // ViewActionCommand is also the class queued by several other methods here.
        ViewActionCommand command = new ViewActionCommand(2, "refill_ok", AddToEndSingleStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.showRefillOk();
        }

        viewCommands.afterApply(command);
    }

    @Override public final void showWarningMessage(java.lang.String object) {
        // Warning text goes through the same command class as the error and success messages, with
        // number 19.
        ShowMessageCommand command = new ShowMessageCommand(object, 19);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.showWarningMessage(object);
        }

        viewCommands.afterApply(command);
    }

    @Override public final void showContent() {
        // hideContent builds a MultiActionCommand under the same tag, so whichever of show and
        // hide came last stays queued.
        ViewActionCommand command = new ViewActionCommand(3, "RefillBalanceView_content", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.showContent();
        }

        viewCommands.afterApply(command);
    }

    @Override public final void hideContent() {
        MultiActionCommand command = new MultiActionCommand(27, "RefillBalanceView_content", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.hideContent();
        }
        viewCommands.afterApply(command);
    }

    @Override public final void showAmount(Pair object) {
        // Also reached by showSelectedMethod through the interface default, so an amount pair and
        // a method pair both queue this kind of command.
        SelectedPairCommand command = new SelectedPairCommand(object, 0);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.showAmount(object);
        }

        viewCommands.afterApply(command);
    }

    @Override public final void showRefillDetails(ErrorInfo object) {
        // Refill details travel as an ObjectCommand with number 24.
        ObjectCommand command = new ObjectCommand(object, 24);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.showRefillDetails(object);
        }

        viewCommands.afterApply(command);
    }

    @Override public final void showSelectedCard(CardInfo object) {
        // The chosen card is carried by a ConfirmRemoveCardCommand with number 0.
        ConfirmRemoveCardCommand command = new ConfirmRemoveCardCommand(object, 0);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.showSelectedCard(object);
        }

        viewCommands.afterApply(command);
    }

    @Override public final void hideLoadingProgressDialog() {
        // Closes the loading_progress_dialog pair opened by showLoadingProgressDialog.
        MultiActionCommand command = new MultiActionCommand(29, "RefillBalanceView_loading_progress_dialog", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();

        while(iterator.hasNext()) {
            RefillBalanceView view = (RefillBalanceView) iterator.next();
            view.hideLoadingProgressDialog();
        }

        viewCommands.afterApply(command);
    }

    /** The page opens once; a view attached later does not open it again. */
    @Override public final void openPaymentLink(final String url) {
        // The anonymous command's apply repeats the call with the captured url. It is what a view
        // receives if the link is requested while no view is attached; the loop below serves views
        // that are attached now.
        ViewCommand<RefillBalanceView> command = new ViewCommand<RefillBalanceView>("openPaymentLink", OneExecutionStateStrategy.class) {
            @Override public void apply(RefillBalanceView view) {
                view.openPaymentLink(url);
            }
        };
        // With no view attached, OneExecutionStateStrategy keeps the command so the first view to
        // attach opens the page.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            ((RefillBalanceView) iterator.next()).openPaymentLink(url);
        }
        // Under OneExecutionStateStrategy, afterApply removes the command from the queue.
        viewCommands.afterApply(command);
    }

    /** The page opens once; a view attached later does not open it again. */
    @Override public final void openAddCardPage(final String url) {
        // Built the same way as the payment link command, capturing url for a view that attaches
        // later.
        ViewCommand<RefillBalanceView> command = new ViewCommand<RefillBalanceView>("openAddCardPage", OneExecutionStateStrategy.class) {
            @Override public void apply(RefillBalanceView view) {
                view.openAddCardPage(url);
            }
        };
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            ((RefillBalanceView) iterator.next()).openAddCardPage(url);
        }
        viewCommands.afterApply(command);
    }
}
