/*
 * Records each withdraw-screen call as a Moxy view command and then forwards it to every attached
 * WithdrawView, so a view that attaches later can be restored from the queue. All methods except
 * close follow one order: build the command, hand it to viewCommands.beforeApply, return if no
 * view is attached, call the same method on each view, then run afterApply. Show/hide pairs share
 * tags under AddToEndSingleTagStrategy, so only the latest call of a pair is kept. SkipStrategy
 * commands are lost when nothing is attached, and close bypasses the queue entirely.
 */
package app.mvp.view;

import java.util.ArrayList;
import java.util.Iterator;

import app.card.CardInfo;
import app.common2.ErrorInfo;
import app.confirm.ObjectCommand;
import kotlin.Pair;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class WithdrawTinkoffViewState extends MvpViewState implements WithdrawView {
    
    @Override
    public final void showWithdrawOk() {
        // SkipStrategy: the success call reaches only views attached now and is lost if none is
        // attached.
        IndexedViewCommand command = new IndexedViewCommand(21, "show_withdraw_ok", SkipStrategy.class);
        // The command is queued before the attach check, so a view that returns later can still be
        // given the state.
        viewCommands.beforeApply(command);
        
        // Returning here skips afterApply; the queued command waits until Moxy applies it to the
        // next view that attaches.
        if (hasNotView()) {
            return;
        }
        
        // Queued commands are replayed only on attach, so views already attached need this direct
        // call.
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.showWithdrawOk();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showError(String message) {
        // ShowMessageCommand sets the tag and strategy, so that class decides whether repeated
        // errors pile up or replace each other.
        ShowMessageCommand command = new ShowMessageCommand(message, 29);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.showError(message);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showMerchantNotFoundError() {
        // Skip strategy, as in showWithdrawOk, so a missing view means the error is never shown.
        IndexedViewCommand command = new IndexedViewCommand(20, "show_merchant_not_found_error", SkipStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.showMerchantNotFoundError();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showWithdrawProgress() {
        // Shares WithdrawTinkoffView_withdraw_progress with hideWithdrawProgress. After show then
        // hide, only the hide stays queued and a reattached view shows no progress.
        IndexedViewCommand command = new IndexedViewCommand(22, "WithdrawTinkoffView_withdraw_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.showWithdrawProgress();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void hideWithdrawProgress() {
        // Replaces a queued showWithdrawProgress under the shared tag.
        IndexedViewCommand command = new IndexedViewCommand(18, "WithdrawTinkoffView_withdraw_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.hideWithdrawProgress();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showLoadingProgress() {
        // Paired with hideLoadingProgress through WithdrawTinkoffView_loading_progress; the later
        // call of the two is the one kept.
        IndexedViewCommand command = new IndexedViewCommand(19, "WithdrawTinkoffView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.showLoadingProgress();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void hideLoadingProgress() {
        // Replaces a queued showLoadingProgress, so loading progress is not restored on reattach
        // once hidden.
        IndexedViewCommand command = new IndexedViewCommand(16, "WithdrawTinkoffView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.hideLoadingProgress();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showMessageBox() {
        // A later showMessageBox likewise removes a queued hideContent, so the queue holds
        // whichever of the two ran last.
        IndexedViewCommand command = new IndexedViewCommand(17, "WithdrawTinkoffView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.showMessageBox();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showAccounts(ArrayList accounts) {
        // CardsCommand holds the accounts for the queue. The list is a raw ArrayList, so element
        // types are not checked here.
        CardsCommand command = new CardsCommand(accounts, 1);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.showAccounts(accounts);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showHint(String hint) {
        ShowMessageCommand command = new ShowMessageCommand(hint, 27);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.showHint(hint);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showLimits(Pair limits) {
        // The raw Pair is handed to each view exactly as received; neither component is read or
        // checked here.
        SelectedPairCommand command = new SelectedPairCommand(limits, 2);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.showLimits(limits);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showAddress(ErrorInfo address) {
        // ObjectCommand from app.confirm carries the address, and the index 27 is passed through
        // to it.
        ObjectCommand command = new ObjectCommand(address, 27);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.showAddress(address);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showTitle(String title) {
        ShowMessageCommand command = new ShowMessageCommand(title, 28);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.showTitle(title);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showSelectedAccount(CardInfo card) {
        // The card is handed to ConfirmRemoveCardCommand together with 1 and kept in that command
        // for the queue.
        ConfirmRemoveCardCommand command = new ConfirmRemoveCardCommand(card, 1);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.showSelectedAccount(card);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showAlfaSmsHint() {
        // Shares the hint tag, so a reattached view gets the latest hint only.
        ViewCommand command = new ViewCommand("WithdrawTinkoffView_hint", AddToEndSingleTagStrategy.class) {
            // apply is the replay path for views that attach later; the loop below is the path for
            // views attached now.
            @Override
            public void apply(MvpView view) {
                ((WithdrawView) view).showAlfaSmsHint();
            }
        };
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.showAlfaSmsHint();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void openLink(final String url) {
        // One-shot: a link is opened only by views attached at call time.
        ViewCommand command = new ViewCommand("open_link", SkipStrategy.class) {
            // url is declared final so the anonymous command can capture it; apply passes that
            // captured value.
            @Override
            public void apply(MvpView view) {
                ((WithdrawView) view).openLink(url);
            }
        };
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.openLink(url);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void hideContent() {
        // Shares the message-box tag, so a hide replaces a queued showMessageBox.
        ViewCommand command = new ViewCommand("WithdrawTinkoffView_message_box", AddToEndSingleTagStrategy.class) {
            @Override
            public void apply(MvpView view) {
                ((WithdrawView) view).hideContent();
            }
        };
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            WithdrawView view = (WithdrawView) iterator.next();
            view.hideContent();
        }
        
        viewCommands.afterApply(command);
    }

    @Override
    public final void close() {
        // close never passes through viewCommands. With no view attached it does nothing, and a
        // view that attaches afterwards never receives it.
        if (hasNotView()) {
            return;
        }
        // Every attached view is closed directly; the cast assumes each element of views is a
        // WithdrawView.
        for (Object view : views) {
            ((WithdrawView) view).close();
        }
    }
}
