/*
 * Moxy view state for ToggleView. Each setter wraps its flag in a BooleanViewCommand and lets the
 * command queue record it. It then forwards the flag to every attached view and calls afterApply,
 * or returns early when no view is attached.
 */
package app.mvp.view;

import app.view.commands.BooleanViewCommand;
import moxy.viewstate.MvpViewState;

public final class ToggleViewState extends MvpViewState<ToggleView> implements ToggleView {
    @Override
    public final void setButtonEnabled(boolean enabled) {
        BooleanViewCommand command = new BooleanViewCommand(26, enabled);
        this.viewCommands.beforeApply(command);

        // With no view attached, the flag reaches a view only if the queue kept the command for
        // replay.
        if (this.hasNotView()) return;

        for (ToggleView view: this.views) {
            view.setButtonEnabled(enabled);
        }

        this.viewCommands.afterApply(command);
    }
    @Override
    public final void setProgressVisible(boolean visible) {
        BooleanViewCommand command = new BooleanViewCommand(27, visible);
        this.viewCommands.beforeApply(command);

        if (this.hasNotView()) return;

        for (ToggleView view: this.views) {
            view.setProgressVisible(visible);
        }

        this.viewCommands.afterApply(command);
    }
}
