/*
 * Buffers presenter calls for TordeRelView. Each method except showCameraUnavailable records a
 * command in Moxy's command queue before checking for attached views, forwards the call to every
 * attached view, then calls afterApply so the strategy can drop one-shot commands. Calls made with
 * no view attached stay queued and are replayed when a view attaches, according to each command's
 * strategy. Sending-progress show and hide share one tag, so the latest of the two wins on replay.
 */
package app.mvp.view;

import java.io.File;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import app.torderel.FileCommand;
import app.common2.ErrorInfo;
import app.confirm.ObjectCommand;
import app.view.commands.ListViewCommand;

public final class TordeRelViewState extends MvpViewState<TordeRelView> implements TordeRelView {

    @Override
    public void showDocuments(List documents) {
        ListViewCommand listViewCommand = new ListViewCommand(21, documents);
        // Recorded before the view check, so a view attaching later can still receive the document
        // list if the command's strategy keeps it.
        viewCommands.beforeApply(listViewCommand);

        if (hasNotView()) {
            return;
        }

        for (TordeRelView tordeRelView : views) {
            tordeRelView.showDocuments(documents);
        }
        viewCommands.afterApply(listViewCommand);
    }

    @Override
    public void openFotoapparat() {
        // SkipStrategy never queues this command, so with no view attached the camera is not
        // opened later on reattach.
        MessagesViewCommand messagesViewCommand = new MessagesViewCommand(3, "open_fotoapparat", SkipStrategy.class);
        viewCommands.beforeApply(messagesViewCommand);

        if (hasNotView()) {
            return;
        }

        for (TordeRelView tordeRelView : views) {
            tordeRelView.openFotoapparat();
        }
        viewCommands.afterApply(messagesViewCommand);
    }

    @Override
    public void showDocsSentDialog() {
        // AddToEndSingleStrategy keeps this dialog command queued, so a view that attaches
        // afterwards still shows it.
        MessagesViewCommand messagesViewCommand = new MessagesViewCommand(5, "show_docs_sent_dialog", AddToEndSingleStrategy.class);
        viewCommands.beforeApply(messagesViewCommand);

        if (hasNotView()) {
            return;
        }

        for (TordeRelView tordeRelView : views) {
            tordeRelView.showDocsSentDialog();
        }
        viewCommands.afterApply(messagesViewCommand);
    }

    @Override
    public void shareFile(File file) {
        FileCommand fileCommand = new FileCommand(file, 2);
        viewCommands.beforeApply(fileCommand);

        if (hasNotView()) {
            return;
        }

        for (TordeRelView tordeRelView : views) {
            tordeRelView.shareFile(file);
        }
        viewCommands.afterApply(fileCommand);
    }

    @Override
    public void showSendingProgress() {
        // Tag "TordeRelView_sending_progress" is shared with hideSendingProgress. For example,
        // showSendingProgress then hideSendingProgress with no view attached leaves only the hide
        // queued, so the view does not replay stale progress.
        MessagesViewCommand messagesViewCommand = new MessagesViewCommand(8, "TordeRelView_sending_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(messagesViewCommand);

        if (hasNotView()) {
            return;
        }

        for (TordeRelView tordeRelView : views) {
            tordeRelView.showSendingProgress();
        }
        viewCommands.afterApply(messagesViewCommand);
    }

    @Override
    public void openGallery() {
        // Like openFotoapparat, this uses SkipStrategy: only views attached at that moment open
        // the gallery.
        MessagesViewCommand messagesViewCommand = new MessagesViewCommand(4, "open_gallery", SkipStrategy.class);
        viewCommands.beforeApply(messagesViewCommand);

        if (hasNotView()) {
            return;
        }

        for (TordeRelView tordeRelView : views) {
            tordeRelView.openGallery();
        }
        viewCommands.afterApply(messagesViewCommand);
    }

    @Override
    public void showErrorInfo(ErrorInfo errorInfo) {
        ObjectCommand objectCommand = new ObjectCommand(errorInfo, 21);
        viewCommands.beforeApply(objectCommand);

        if (hasNotView()) {
            return;
        }

        for (TordeRelView tordeRelView : views) {
            tordeRelView.showErrorInfo(errorInfo);
        }
        viewCommands.afterApply(objectCommand);
    }

    @Override
    public void showMessageBox() {
        // The message box has its own tag, separate from the progress tag, so both can be queued
        // at once.
        MessagesViewCommand messagesViewCommand = new MessagesViewCommand(6, "TordeRelView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(messagesViewCommand);

        if (hasNotView()) {
            return;
        }

        for (TordeRelView tordeRelView : views) {
            tordeRelView.showMessageBox();
        }
        viewCommands.afterApply(messagesViewCommand);
    }

    @Override
    public void hideSendingProgress() {
        MessagesViewCommand messagesViewCommand = new MessagesViewCommand(2, "TordeRelView_sending_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(messagesViewCommand);

        if (hasNotView()) {
            return;
        }

        for (TordeRelView tordeRelView : views) {
            tordeRelView.hideSendingProgress();
        }
        viewCommands.afterApply(messagesViewCommand);
    }

    @Override
    public void showErrorInfoDialog(ErrorInfo errorInfo) {
        // Builds an ObjectCommand around the same ErrorInfo as showErrorInfo; the two differ only
        // in the number passed, 20 here against 21 there.
        ObjectCommand objectCommand = new ObjectCommand(errorInfo, 20);
        viewCommands.beforeApply(objectCommand);

        if (hasNotView()) {
            return;
        }

        for (TordeRelView tordeRelView : views) {
            tordeRelView.showErrorInfoDialog(errorInfo);
        }
        viewCommands.afterApply(objectCommand);
    }

    @Override
    public void showSendingError() {
        // OneExecutionStateStrategy queues the sending error until a view is attached, delivers it
        // once, and removes it in afterApply, so it is not shown again on the next attach.
        MessagesViewCommand messagesViewCommand = new MessagesViewCommand(7, "show_error_while_sending", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(messagesViewCommand);

        if (hasNotView()) {
            return;
        }

        for (TordeRelView tordeRelView : views) {
            tordeRelView.showSendingError();
        }
        viewCommands.afterApply(messagesViewCommand);
    }

    @Override
    public void showCameraUnavailable() {
        // Not recorded, like the camera request itself: only the views attached now are told.
        if (hasNotView()) {
            return;
        }

        // No afterApply follows because no command was recorded.
        for (TordeRelView tordeRelView : views) {
            tordeRelView.showCameraUnavailable();
        }
    }

}
