/*
 * Passes each InterviewView call from a presenter to every attached view, and records it as a Moxy
 * command so that views attaching later get the retained state replayed. Every method follows the
 * same order. It builds a command and hands it to viewCommands.beforeApply so the command's
 * strategy updates the shared queue. It returns early if no view is attached. Otherwise it calls
 * the same method on each view in views and then calls afterApply. Show and hide pairs pass a
 * shared tag with AddToEndSingleTagStrategy, so only the latest call of each pair stays queued.
 */
package app.view.interview;

import app.events.DispatchCommand;

import app.view.orders.ListViewCommand;
import app.view.orders.StringViewCommand;
import app.view.orders.ViewActionCommand;

import app.interview.model.Question;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Surveys (list of) state
 */
public final class InterviewViewState extends MvpViewState implements InterviewView {
	@Override
    public final void showItems(List list) {
        // The command is queued before the view check, so a view that attaches later still
        // receives the list, even if no view is attached now.
        ListViewCommand command = new ListViewCommand(10, list);
        viewCommands.beforeApply(command);
        // Moxy's hasNotView is true when views is null or empty. In that case the method stops
        // here, afterApply is skipped, and the queued command waits for replay.
        if (hasNotView()) {
            return;
        }
        // Each attached view gets the call directly. The command itself is not applied here; it is
        // kept only for replay on attach.
        Iterator<InterviewView> it = views.iterator();
        while (it.hasNext()) {
            InterviewView nextController = it.next();
            nextController.showItems(list);
        }
        // afterApply lets the command's strategy adjust the queue once the views have run the
        // call. It is reached only when at least one view was present.
        viewCommands.afterApply(command);
    }

    @Override
    public final void showQuestion(Question question) {
        // No tag or strategy is passed here, so whatever DispatchCommand sets decides how a newer
        // question affects an older queued one.
        DispatchCommand command = new DispatchCommand(question);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<InterviewView> it = views.iterator();
        while (it.hasNext()) {
            InterviewView nextController = it.next();
            nextController.showQuestion(question);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showProgress() {
        // showProgress and hideProgress pass the same tag, InterviewView_loading_progress, with
        // AddToEndSingleTagStrategy. Each one therefore removes the other's queued command.
        // Example: after show then hide, a view that attaches gets only hide.
        ViewActionCommand command = new ViewActionCommand(10, "InterviewView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<InterviewView> it = views.iterator();
        while (it.hasNext()) {
            InterviewView nextController = it.next();
            nextController.showProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideProgress() {
        ViewActionCommand command = new ViewActionCommand(5, "InterviewView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<InterviewView> it = views.iterator();
        while (it.hasNext()) {
            InterviewView nextController = it.next();
            nextController.hideProgress();
        }
        viewCommands.afterApply(command);
    }

	@Override
    public final void showMessage(String str) {
        StringViewCommand command = new StringViewCommand(str, 3);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<InterviewView> it = views.iterator();
        while (it.hasNext()) {
            InterviewView nextController = it.next();
            nextController.showMessage(str);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showMessageBox() {
        // showMessageBox, hideMessageBox, clearMessageBox and showEmpty all pass
        // InterviewView_message_box, so only the latest of these four stays queued. Example: after
        // showMessageBox then clearMessageBox, a view that attaches later replays only the clear
        // and never receives the show.
        ViewActionCommand command = new ViewActionCommand(6, "InterviewView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<InterviewView> it = views.iterator();
        while (it.hasNext()) {
            InterviewView nextController = it.next();
            nextController.showMessageBox();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideMessageBox() {
        ViewActionCommand command = new ViewActionCommand(9, "InterviewView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<InterviewView> it = views.iterator();
        while (it.hasNext()) {
            InterviewView nextController = it.next();
            nextController.hideMessageBox();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void clearMessageBox() {
        ViewActionCommand command = new ViewActionCommand(8, "InterviewView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<InterviewView> it = views.iterator();
        while (it.hasNext()) {
            InterviewView nextController = it.next();
            nextController.clearMessageBox();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showContent() {
        // showContent and hideContent share InterviewView_content_visibility, so the visibility a
        // new view receives is whichever of the two was called last.
        ViewActionCommand command = new ViewActionCommand(7, "InterviewView_content_visibility", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<InterviewView> it = views.iterator();
        while (it.hasNext()) {
            InterviewView nextController = it.next();
            nextController.showContent();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideContent() {
        ViewActionCommand command = new ViewActionCommand(4, "InterviewView_content_visibility", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<InterviewView> it = views.iterator();
        while (it.hasNext()) {
            InterviewView nextController = it.next();
            nextController.hideContent();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Shares the tag InterviewView_message_box with the message box calls, as it sets the same box.
     */
    @Override
    public final void showEmpty() {
        // Because of the shared tag, calling showEmpty drops any queued showMessageBox,
        // hideMessageBox or clearMessageBox. A later call to any of those drops showEmpty in turn.
        ViewActionCommand command = new ViewActionCommand(29, "InterviewView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<InterviewView> it = views.iterator();
        while (it.hasNext()) {
            InterviewView nextController = it.next();
            nextController.showEmpty();
        }
        viewCommands.afterApply(command);
    }
}
