/*
 * Passes each PassInterviewView call to every attached view and records it in the shared Moxy
 * command queue, so that a view attaching later can be brought up to date. Each method builds a
 * command, passes it to viewCommands.beforeApply, returns if no view is attached, calls the same
 * method on each view, and ends with afterApply. The strategy class passed decides what is kept
 * for replay. SkipStrategy keeps nothing, AddToEndSingleStrategy keeps one command per command
 * class, and AddToEndSingleTagStrategy keeps one command per tag.
 */
package app.view.interview;

import app.view.orders.ListViewCommand;
import app.view.orders.StringViewCommand;
import app.view.orders.ViewActionCommand;

import app.confirm.ObjectCommand;

import app.common2.ErrorInfo;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Interview (pass) state
 */
public final class PassInterviewViewState extends MvpViewState implements PassInterviewView {
    @Override
    public final void showError(String str) {
        StringViewCommand command = new StringViewCommand(str, 4);
        viewCommands.beforeApply(command);
        // With no view attached, the error stays queued for replay and afterApply is not called.
        if (hasNotView()) {
            return;
        }
        Iterator<PassInterviewView> it = views.iterator();
        while (it.hasNext()) {
            PassInterviewView nextController = it.next();
            nextController.showError(str);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showAnswersSent() {
        // Under AddToEndSingleStrategy the command is appended after removing any queued command
        // of the same class. The tag answers_has_sended therefore plays no part in what it
        // replaces.
        ViewActionCommand command = new ViewActionCommand(11, "answers_has_sended", AddToEndSingleStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<PassInterviewView> it = views.iterator();
        while (it.hasNext()) {
            PassInterviewView nextController = it.next();
            nextController.showAnswersSent();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void refreshList() {
        // SkipStrategy adds nothing to the queue, so refreshList reaches only the views attached
        // at the moment of the call. A view attached afterwards never gets it replayed.
        ViewActionCommand command = new ViewActionCommand(14, "refresh_list", SkipStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<PassInterviewView> it = views.iterator();
        while (it.hasNext()) {
            PassInterviewView nextController = it.next();
            nextController.refreshList();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showSendingProgress() {
        // showSendingProgress and hideSendingProgress pass the same tag with
        // AddToEndSingleTagStrategy. Example: after show then hide, a view attaching later
        // receives only the hide, so no spinner is left running.
        ViewActionCommand command = new ViewActionCommand(15, "PassInterviewView_sending_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<PassInterviewView> it = views.iterator();
        while (it.hasNext()) {
            PassInterviewView nextController = it.next();
            nextController.showSendingProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showTextAnswer() {
        ViewActionCommand command = new ViewActionCommand(16, "show_text_answer", AddToEndSingleStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<PassInterviewView> it = views.iterator();
        while (it.hasNext()) {
            PassInterviewView nextController = it.next();
            nextController.showTextAnswer();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void close() {
        // close is queued rather than skipped. A view that attaches after close was called still
        // gets close on replay, unless a later command of the same class has removed it.
        ViewActionCommand command = new ViewActionCommand(12, "close", AddToEndSingleStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<PassInterviewView> it = views.iterator();
        while (it.hasNext()) {
            PassInterviewView nextController = it.next();
            nextController.close();
        }
        viewCommands.afterApply(command);
    }

	@Override
    public final void showAnswers(List list) {
        // The answers list reaches current views at once and stays queued, so a view attaching
        // later receives it as well.
        ListViewCommand command = new ListViewCommand(12, list);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<PassInterviewView> it = views.iterator();
        while (it.hasNext()) {
            PassInterviewView nextController = it.next();
            nextController.showAnswers(list);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showSendingMessage(String str) {
        StringViewCommand command = new StringViewCommand(str, 5);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<PassInterviewView> it = views.iterator();
        while (it.hasNext()) {
            PassInterviewView nextController = it.next();
            nextController.showSendingMessage(str);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideSendingProgress() {
        // This tag must stay identical to the one in showSendingProgress. Otherwise a queued show
        // would survive the hide and be replayed to later views.
        ViewActionCommand command = new ViewActionCommand(13, "PassInterviewView_sending_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<PassInterviewView> it = views.iterator();
        while (it.hasNext()) {
            PassInterviewView nextController = it.next();
            nextController.hideSendingProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showQuestion(ErrorInfo info) {
        // The question title arrives as ErrorInfo and is wrapped in an ObjectCommand. No tag or
        // strategy is passed here, so how it is queued is left to that class.
        ObjectCommand command = new ObjectCommand(info, 28);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<PassInterviewView> it = views.iterator();
        while (it.hasNext()) {
            PassInterviewView nextController = it.next();
            nextController.showQuestion(info);
        }
        viewCommands.afterApply(command);
    }

	@Override
    public final void showQuestions(List list) {
        // The question list follows the same queue-then-relay order as every other method.
        // afterApply is skipped when no view is attached.
        ListViewCommand command = new ListViewCommand(11, list);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        Iterator<PassInterviewView> it = views.iterator();
        while (it.hasNext()) {
            PassInterviewView nextController = it.next();
            nextController.showQuestions(list);
        }
        viewCommands.afterApply(command);
    }
}
