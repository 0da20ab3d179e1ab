/*
 * Keeps the command queue for WithdrawSenimView in the same pattern as BalanceViewState. Each call
 * becomes a command, beforeApply lets its strategy update the queue, attached views are called
 * directly, and afterApply follows only when a view exists. Most no-argument calls use
 * IndexedViewCommand with a selector, a tag and a strategy. Text calls use ShowMessageCommand, the
 * amount uses ObjectCommand, and showBalance builds an anonymous command.
 */
package app.mvp.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import app.common2.ErrorInfo;

public final class WithdrawSenimViewState extends MvpViewState<app.mvp.view.WithdrawSenimView>
        implements app.mvp.view.WithdrawSenimView {
    /**
     * SkipStrategy keeps this out of the queue, so only views attached now see the success notice.
     */
    @Override
    public final void showWithdrawOk() {
        app.mvp.view.IndexedViewCommand command =
                new app.mvp.view.IndexedViewCommand(14, "show_withdraw_ok", SkipStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.WithdrawSenimView view : views) {
            view.showWithdrawOk();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showWithdrawProgress() {
        // Selector 15 and hideWithdrawProgress's selector 11 share the
        // WithdrawSenimView_withdraw_progress tag, so only the later of the two is replayed.
        app.mvp.view.IndexedViewCommand command =
                new app.mvp.view.IndexedViewCommand(15, "WithdrawSenimView_withdraw_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.WithdrawSenimView view : views) {
            view.showWithdrawProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void hideWithdrawProgress() {
        app.mvp.view.IndexedViewCommand command =
                new app.mvp.view.IndexedViewCommand(11, "WithdrawSenimView_withdraw_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.WithdrawSenimView view : views) {
            view.hideWithdrawProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showLoadingProgress() {
        // Paired with hideLoadingProgress, selector 9, under WithdrawSenimView_loading_progress,
        // so a returning view never receives both.
        app.mvp.view.IndexedViewCommand command =
                new app.mvp.view.IndexedViewCommand(13, "WithdrawSenimView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.WithdrawSenimView view : views) {
            view.showLoadingProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Skipped for replay, so a view that attaches later gets no focus request, and a call made
     * while no view is attached has no effect at all.
     */
    @Override
    public final void focusOnAmount() {
        app.mvp.view.IndexedViewCommand command =
                new app.mvp.view.IndexedViewCommand(8, "focus_on_amount", SkipStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.WithdrawSenimView view : views) {
            view.focusOnAmount();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void hideLoadingProgress() {
        app.mvp.view.IndexedViewCommand command =
                new app.mvp.view.IndexedViewCommand(9, "WithdrawSenimView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.WithdrawSenimView view : views) {
            view.hideLoadingProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showMessageBox() {
        // Paired with hideMessageBox, selector 12, under one tag; after show then hide, the queue
        // holds only the hide.
        app.mvp.view.IndexedViewCommand command =
                new app.mvp.view.IndexedViewCommand(10, "WithdrawSenimView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.WithdrawSenimView view : views) {
            view.showMessageBox();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void hideMessageBox() {
        app.mvp.view.IndexedViewCommand command =
                new app.mvp.view.IndexedViewCommand(12, "WithdrawSenimView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.WithdrawSenimView view : views) {
            view.hideMessageBox();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showInfo(String param0) {
        // ShowMessageCommand takes the text then a selector. showInfo, showWarning and showError
        // use 25, 24 and 26; the selector is the only difference between the three methods.
        app.mvp.view.ShowMessageCommand command =
                new app.mvp.view.ShowMessageCommand(param0, 25);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.WithdrawSenimView view : views) {
            view.showInfo(param0);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showAmount(ErrorInfo param0) {
        // Same ObjectCommand class as BalanceViewState's showAmount, but with selector 26 instead
        // of 8.
        app.confirm.ObjectCommand command =
                new app.confirm.ObjectCommand(param0, 26);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.WithdrawSenimView view : views) {
            view.showAmount(param0);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showWarning(String param0) {
        app.mvp.view.ShowMessageCommand command =
                new app.mvp.view.ShowMessageCommand(param0, 24);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.WithdrawSenimView view : views) {
            view.showWarning(param0);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showError(String param0) {
        app.mvp.view.ShowMessageCommand command =
                new app.mvp.view.ShowMessageCommand(param0, 26);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.WithdrawSenimView view : views) {
            view.showError(param0);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public final void showBalance(app.data.result.ExtendedStatusResult param0) {
        // An anonymous command under the tag showBalance with AddToEndSingleStrategy, so each new
        // balance replaces the stored one and only the latest result is replayed.
        ViewCommand<app.mvp.view.WithdrawSenimView> command =
                new ViewCommand<app.mvp.view.WithdrawSenimView>("showBalance", AddToEndSingleStrategy.class) {
                    @Override
                    public void apply(app.mvp.view.WithdrawSenimView view) {
                        // param0 is captured from the enclosing call and never reassigned, so a
                        // replay shows this call's result.
                        view.showBalance(param0);
                    }
                };
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (app.mvp.view.WithdrawSenimView view : views) {
            view.showBalance(param0);
        }

        viewCommands.afterApply(command);
    }
}
