/*
 * Moxy view state for the taxi settings screen: every TaxiSettingsView call becomes a command, is
 * passed to the command queue, forwarded to each attached view, and then reported back to the
 * queue. Each command's strategy decides what a view attaching later receives, so show/hide pairs
 * sharing a tag keep only the latest call, skip-strategy calls reach only views attached at that
 * moment, and one-execution calls wait for a view and are then dropped.
 */
package app.taxi.settings;

import app.events.IntViewCommand;
import app.view.commands.ListViewCommand;
import app.view.commands.RequiredOptionsViewCommand;
import app.view.commands.StringViewCommand;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class TaxiSettingsViewState extends MvpViewState implements TaxiSettingsView {
    /**
     * The three parameters correspond to the interface's colorsList, radiusList and text, and each
     * view receives them unchanged.
     */
    @Override
    public final void showSearchResults(List results, List requiredResults, int position) {
        RequiredOptionsViewCommand command = new RequiredOptionsViewCommand(position, results, requiredResults, 2);
        // beforeApply lets the command's strategy update the queue before delivery; with no view
        // attached this is the only step taken, so the call survives only if its strategy keeps it
        // for replay.
        this.viewCommands.beforeApply(command);
        // hasNotView is true when no view is attached, in which case neither delivery nor
        // afterApply happens.
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).showSearchResults(results, requiredResults, position);
            }
            // afterApply runs only after delivery, which is where a strategy can remove a command
            // it should execute just once.
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void closeIfDialog() {
        // SkipStrategy keeps nothing in the queue, so a close request made while no view is
        // attached is lost rather than run on the next attach.
        IntViewCommand command = new IntViewCommand(27, "close_if_dialog", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).closeIfDialog();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showSuspendIlsDialog() {
        // OneExecutionStateStrategy holds the command until a view receives it and then removes it
        // in afterApply, so the dialog is shown at most once and a recreated view does not see it
        // again.
        ViewMethodCommand command = new ViewMethodCommand(3, "showSuspendIlsDialog", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).showSuspendIlsDialog();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void setRadiusValue(float radius) {
        // The command carries the radius so that, if its strategy keeps it, a later view receives
        // the same value.
        RadiusCommand command = new RadiusCommand(radius);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).setRadiusValue(radius);
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showCannotSaveDialog() {
        // Same SkipStrategy as closeIfDialog: a call made while no view is attached never reaches
        // a view.
        ViewMethodCommand command = new ViewMethodCommand(4, "show_cannot_save_dialog", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).showCannotSaveDialog();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void setSaveEnabled(boolean enabled, boolean animated) {
        // FlagCommand is also built by setOverlayEnabled, with 0 instead of 1 as its first
        // argument; both flags are stored so a replay, if any, repeats the same enabled and
        // animated values.
        FlagCommand command = new FlagCommand(1, enabled, animated);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).setSaveEnabled(enabled, animated);
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void setColorSelection(int selectedColor, int color1, int color2) {
        // The three ints are stored in the order given and views receive them unchanged; the
        // trailing 0 goes only to the command.
        ThreeIntCommand command = new ThreeIntCommand(selectedColor, color1, color2, 0);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).setColorSelection(selectedColor, color1, color2);
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showLoadingProgress() {
        // Shares the loading_progress tag with hideLoadingProgress, and AddToEndSingleTagStrategy
        // removes earlier commands with the same tag. Example: show then hide while detached
        // leaves only the hide, so an attaching view receives just hideLoadingProgress.
        ViewMethodCommand command = new ViewMethodCommand(7, "APSettTaxiView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).showLoadingProgress();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void hideLoadingProgress() {
        // Same tag as showLoadingProgress, so whichever of the pair was called last is what a
        // newly attached view replays.
        ViewMethodCommand command = new ViewMethodCommand(1, "APSettTaxiView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).hideLoadingProgress();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showMessage(String message) {
        // The message text is stored in the command; how long it stays queued is decided by
        // StringViewCommand, not by this method.
        StringViewCommand command = new StringViewCommand(message, 11);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).showMessage(message);
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showMessageBox() {
        // Tagged like hideMessageBox, so only the later of the two stays queued for replay.
        ViewMethodCommand command = new ViewMethodCommand(6, "APSettTaxiView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).showMessageBox();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void setOverlayEnabled(boolean enabled, boolean animated) {
        // Built with 0 where setSaveEnabled passes 1, carrying the same two flags.
        FlagCommand command = new FlagCommand(0, enabled, animated);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).setOverlayEnabled(enabled, animated);
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showContent() {
        // This ViewMethodCommand and hideContent's IntViewCommand share the content_visibility
        // tag; AddToEndSingleTagStrategy matches by tag, so the two different command classes
        // still replace each other.
        ViewMethodCommand command = new ViewMethodCommand(5, "APSettTaxiView_content_visibility", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).showContent();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void hideContent() {
        // After show then hide, only this command remains under the content_visibility tag, so a
        // new view starts with the content hidden.
        IntViewCommand command = new IntViewCommand(29, "APSettTaxiView_content_visibility", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).hideContent();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showRadiusSelection() {
        // No other method here uses the radius_selection tag, so each call simply replaces the
        // previous showRadiusSelection entry.
        IntViewCommand command = new IntViewCommand(28, "APSettTaxiView_radius_selection", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).showRadiusSelection();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showSavingProgress() {
        // Paired by tag with hideSavingProgress; the queue keeps whichever of the two came last.
        ViewMethodCommand command = new ViewMethodCommand(2, "APSettTaxiView_saving_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).showSavingProgress();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void hideSavingProgress() {
        // A view that attaches after saving has finished gets only this hide call, not a stale
        // saving indicator.
        ViewMethodCommand command = new ViewMethodCommand(9, "APSettTaxiView_saving_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).hideSavingProgress();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showSavedMessage() {
        // SkipStrategy: the saved message appears only on views attached now and is not replayed
        // after a view is recreated.
        ViewMethodCommand command = new ViewMethodCommand(8, "show_saved_message", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).showSavedMessage();
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void showRadiusValues(List<app.firebase.status.SettingsItem> radiusValues) {
        // The same list is passed both to the command and to each attached view.
        ListViewCommand command = new ListViewCommand(2, radiusValues);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).showRadiusValues(radiusValues);
            }
            viewCommands.afterApply(command);
        }
    }

    @Override
    public final void hideMessageBox() {
        // Counterpart of showMessageBox on the message_box tag; after a hide, the queue no longer
        // holds a show for new views.
        ViewMethodCommand command = new ViewMethodCommand(0, "APSettTaxiView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (!hasNotView()) {
            Iterator it = views.iterator();
            while (it.hasNext()) {
                ((TaxiSettingsView) it.next()).hideMessageBox();
            }
            viewCommands.afterApply(command);
        }
    }
}
