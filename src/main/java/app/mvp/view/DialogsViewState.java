/*
 * Mirrors each DialogsView call into a Moxy command and hands it to the attached views. Four
 * dialog calls use OneExecutionStateStrategy, so a call made with no view attached waits in the
 * queue and runs once when a view appears. showWhatNew uses SkipStrategy and is dropped when no
 * view is attached. showBadge and showOrder carry their arguments inside the command, so replay
 * passes the same values.
 */
package app.mvp.view;

import java.util.Iterator;

import app.bankcard.VideoWithUri;
import app.events.DispatchCommand;
import app.ui.callbacks.Badge;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class DialogsViewState extends MvpViewState<DialogsView> implements DialogsView {
    @Override
    public void show23FebruaryDialog() {
        SimpleViewCommand command = new SimpleViewCommand(13, "show23FebruaryDialog", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        // Leaving before afterApply keeps a one-execution command queued. Once a view attaches and
        // runs it, the strategy removes it, so the dialog is not shown again on later re-attaches.
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((DialogsView) it.next()).show23FebruaryDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showNewYearDialog() {
        SimpleViewCommand command = new SimpleViewCommand(14, "showNewYearDialog", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((DialogsView) it.next()).showNewYearDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showWhatNew() {
        // With SkipStrategy nothing is queued, so a what's-new request made while no view is
        // attached is never shown.
        SimpleViewCommand command = new SimpleViewCommand(17, "show_what_new", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((DialogsView) it.next()).showWhatNew();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showUpdateDownloadedDialog() {
        SimpleViewCommand command = new SimpleViewCommand(16, "showUpdateDownloadedDialog", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((DialogsView) it.next()).showUpdateDownloadedDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showUpdateAvailableDialog() {
        // The available and downloaded update notices are separate commands, so both can be
        // waiting in the queue at the same time.
        SimpleViewCommand command = new SimpleViewCommand(15, "showUpdateAvailableDialog", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((DialogsView) it.next()).showUpdateAvailableDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showBadge(Badge badge, String badgeText) {
        // MultiViewCommand kind 3 stores the badge and its text. Its apply casts the view back to
        // DialogsView and calls showBadge.
        MultiViewCommand command = new MultiViewCommand(badge, badgeText);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((DialogsView) it.next()).showBadge(badge, badgeText);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showOrder(VideoWithUri videoWithUri) {
        DispatchCommand command = new DispatchCommand(videoWithUri);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((DialogsView) it.next()).showOrder(videoWithUri);
        }
        viewCommands.afterApply(command);
    }
}
