/*
 * Implements ScreenView as a Moxy view state placed between the presenter and the real views.
 * Every method follows the same three steps: wrap the call and its arguments in a command, hand
 * that command to viewCommands.beforeApply so it is stored according to its strategy, and, only if
 * a view is attached, call the same method on each view and then afterApply. Commands stored while
 * no view is attached are replayed by Moxy when a view attaches. Paired show and hide calls share
 * a tag, so only the most recent of the pair survives in the saved state.
 */
package app.events;

import app.settings.ApSettingsState;
import app.view.commands.BooleanViewCommand;
import app.view.commands.ListViewCommand;
import app.view.commands.RequiredOptionsViewCommand;
import app.view.commands.StringViewCommand;
import java.util.List;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Each override must keep the same order of steps: beforeApply, then the view loop, then
 * afterApply. The next comments explain why.
 */
public final class ViewStateImpl extends MvpViewState<ScreenView> implements ScreenView {
    @Override
    public final void showSearchResults(List searchResults, List searchString, int i) {
        RequiredOptionsViewCommand requiredOptionsViewCommand = new RequiredOptionsViewCommand(i, searchResults, searchString, 1);
        // The command is recorded before the attachment check, so it enters the saved state even
        // when no view is attached.
        this.viewCommands.beforeApply(requiredOptionsViewCommand);
        // When no view is attached, the method stops here. The command stays in viewCommands as
        // its strategy allows and is applied when a view attaches.
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.showSearchResults(searchResults, searchString, i);
            }
            // afterApply runs only after a real delivery. For commands with
            // OneExecutionStateStrategy, this is the step that removes them from the saved state.
            this.viewCommands.afterApply(requiredOptionsViewCommand);
        }
    }

    @Override
    public final void closeIfDialog() {
        // Under SkipStrategy, the call reaches only views attached right now. A dialog-close
        // request made while detached is lost.
        IntViewCommand intViewCommand = new IntViewCommand(13, "close_if_dialog", SkipStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.closeIfDialog();
            }
            this.viewCommands.afterApply(intViewCommand);
        }
    }

    @Override
    public final void showSuspendIlsDialog() {
        // OneExecutionStateStrategy keeps the dialog request until the first delivery, so it is
        // shown once even if issued while detached.
        IntViewCommand intViewCommand = new IntViewCommand(19, "showSuspendIlsDialog", OneExecutionStateStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.showSuspendIlsDialog();
            }
            this.viewCommands.afterApply(intViewCommand);
        }
    }

    @Override
    public final void setLoading(boolean z) {
        BooleanViewCommand booleanViewCommand = new BooleanViewCommand(6, z);
        this.viewCommands.beforeApply(booleanViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.setLoading(z);
            }
            this.viewCommands.afterApply(booleanViewCommand);
        }
    }

    @Override
    public final void showCannotSaveDialog() {
        IntViewCommand intViewCommand = new IntViewCommand(20, "show_cannot_save_dialog", SkipStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.showCannotSaveDialog();
            }
            this.viewCommands.afterApply(intViewCommand);
        }
    }

    @Override
    public final void showLoadingProgress() {
        // Show and hide share the tag "APSettTaxiView_loading_progress". For example, calling
        // showLoadingProgress and then hideLoadingProgress while detached leaves only the hide
        // command to replay.
        IntViewCommand intViewCommand = new IntViewCommand(23, "APSettTaxiView_loading_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.showLoadingProgress();
            }
            this.viewCommands.afterApply(intViewCommand);
        }
    }

    @Override
    public final void hideLoadingProgress() {
        // This hide command replaces any stored show command with the same tag, which keeps the
        // restored progress state consistent with the last call.
        IntViewCommand intViewCommand = new IntViewCommand(16, "APSettTaxiView_loading_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.hideLoadingProgress();
            }
            this.viewCommands.afterApply(intViewCommand);
        }
    }

    @Override
    public final void showRadiusSelection() {
        // Radius selection shows and hides under one tag, so only the latest state is replayed.
        IntViewCommand intViewCommand = new IntViewCommand(24, "APSettTaxiView_radius_selection", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.showRadiusSelection();
            }
            this.viewCommands.afterApply(intViewCommand);
        }
    }

    @Override
    public final void showMessage(String str) {
        StringViewCommand stringViewCommand = new StringViewCommand(str, 10);
        this.viewCommands.beforeApply(stringViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.showMessage(str);
            }
            this.viewCommands.afterApply(stringViewCommand);
        }
    }

    @Override
    public final void setSelectedIndex(int i) {
        // The fully qualified name is needed because app.events has its own IntViewCommand, which
        // takes a tag and a strategy and cannot be used here.
        app.view.commands.IntViewCommand intViewCommand = new app.view.commands.IntViewCommand(i, 6);
        this.viewCommands.beforeApply(intViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.setSelectedIndex(i);
            }
            this.viewCommands.afterApply(intViewCommand);
        }
    }

    @Override
    public final void showMessageBox() {
        // Message box visibility uses one shared tag for show and hide.
        IntViewCommand intViewCommand = new IntViewCommand(22, "APSettTaxiView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.showMessageBox();
            }
            this.viewCommands.afterApply(intViewCommand);
        }
    }

    @Override
    public final void hideContent() {
        // hideContent and showContent share "APSettTaxiView_content_visibility", so the last of
        // the two wins on replay.
        IntViewCommand intViewCommand = new IntViewCommand(21, "APSettTaxiView_content_visibility", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.hideContent();
            }
            this.viewCommands.afterApply(intViewCommand);
        }
    }

    @Override
    public final void showContent() {
        IntViewCommand intViewCommand = new IntViewCommand(14, "APSettTaxiView_content_visibility", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.showContent();
            }
            this.viewCommands.afterApply(intViewCommand);
        }
    }

    @Override
    public final void setSettings(ApSettingsState apSettingsState) {
        // setSettings is wrapped in DispatchCommand code 0, whose apply casts the view back to
        // ScreenView.
        DispatchCommand dispatchCommand = new DispatchCommand(apSettingsState);
        this.viewCommands.beforeApply(dispatchCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.setSettings(apSettingsState);
            }
            this.viewCommands.afterApply(dispatchCommand);
        }
    }

    @Override
    public final void showSavingProgress() {
        // The show and hide calls for saving progress share a tag, as loading progress does.
        IntViewCommand intViewCommand = new IntViewCommand(18, "APSettTaxiView_saving_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.showSavingProgress();
            }
            this.viewCommands.afterApply(intViewCommand);
        }
    }

    @Override
    public final void setItems(List list) {
        // The list is stored in the command as the caller gave it. The same reference is forwarded
        // to the views.
        ListViewCommand listViewCommand = new ListViewCommand(1, list);
        this.viewCommands.beforeApply(listViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.setItems(list);
            }
            this.viewCommands.afterApply(listViewCommand);
        }
    }

    @Override
    public final void hideSavingProgress() {
        IntViewCommand intViewCommand = new IntViewCommand(26, "APSettTaxiView_saving_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.hideSavingProgress();
            }
            this.viewCommands.afterApply(intViewCommand);
        }
    }

    @Override
    public final void showSavedMessage() {
        // Under SkipStrategy, the saved message is shown only to views attached at the time of the
        // call.
        IntViewCommand intViewCommand = new IntViewCommand(25, "show_saved_message", SkipStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.showSavedMessage();
            }
            this.viewCommands.afterApply(intViewCommand);
        }
    }

    @Override
    public final void hideRadiusSelection() {
        IntViewCommand intViewCommand = new IntViewCommand(17, "APSettTaxiView_radius_selection", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.hideRadiusSelection();
            }
            this.viewCommands.afterApply(intViewCommand);
        }
    }

    @Override
    public final void hideMessageBox() {
        IntViewCommand intViewCommand = new IntViewCommand(15, "APSettTaxiView_message_box", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(intViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.hideMessageBox();
            }
            this.viewCommands.afterApply(intViewCommand);
        }
    }

    @Override
    public final void setButtonsEnabled(boolean z) {
        // The boolean is captured in the command, so a replay restores the last enabled state.
        BooleanViewCommand booleanViewCommand = new BooleanViewCommand(7, z);
        this.viewCommands.beforeApply(booleanViewCommand);
        if (!hasNotView()) {
            for (ScreenView screenView : this.views) {
                screenView.setButtonsEnabled(z);
            }
            this.viewCommands.afterApply(booleanViewCommand);
        }
    }
}
