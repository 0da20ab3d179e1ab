/*
 * Records each ChatView call as a Moxy command and passes it on to every attached view, so a view
 * that attaches later is brought up to date by replaying the queued commands. Each method except
 * showText follows the same order: build the command, let viewCommands.beforeApply run its
 * strategy over the queue, then, only if views are attached, call each view and finish with
 * afterApply. Under AddToEndSingleTagStrategy, commands that share a tag replace each other in the
 * queue, so show and hide pairs keep only the latest state. SkipStrategy commands are never
 * stored.
 */
package app.chat.ui;

import java.io.File;
import java.util.List;
import java.util.Set;

import app.torderel.FileCommand;
import app.entries.ChatType;
import app.entries.HistoryItem;
import app.entries.ImageItem;
import app.events.DispatchCommand;
import app.events.LongViewCommand;
import app.geo2.LatLngPoint;
import app.taxi.settings.ViewMethodCommand;
import app.view.commands.BooleanViewCommand;
import app.view.commands.ListViewCommand;
import app.view.commands.ModelViewCommand;
import app.view.commands.StringViewCommand;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class ChatViewState extends MvpViewState<ChatView> implements ChatView {
    /**
     * SimpleCommand kind 10. It shares its tag with updateTranslateModelDownloadingProgress, so
     * whichever of the two ran last is the one replayed.
     */
    public final void showTranslateModelDownloadingProgress() {
        SimpleCommand simpleCommand = new SimpleCommand(10, "ChatView_translate_model_downloading_progress", AddToEndSingleTagStrategy.class);
        // beforeApply runs even when no view is attached, so the queue always holds the latest
        // state for the next view that attaches.
        this.viewCommands.beforeApply(simpleCommand);
        if (!hasNotView()) {
            for (ChatView showTranslateModelDownloadingProgress : this.views) {
                showTranslateModelDownloadingProgress.showTranslateModelDownloadingProgress();
            }
            // afterApply runs only once the views have executed the command. With no view
            // attached, the command waits in the queue, and Moxy finishes it when a view attaches
            // and the queue is replayed.
            this.viewCommands.afterApply(simpleCommand);
        }
    }

    /**
     * Uses ViewMethodCommand kind 29 rather than SimpleCommand but the same tag as
     * showTranslateModelDownloadingProgress. The tag strategy compares tags, not classes, so the
     * two still replace each other.
     */
    public final void updateTranslateModelDownloadingProgress() {
        ViewMethodCommand viewMethodCommand = new ViewMethodCommand(29, "ChatView_translate_model_downloading_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(viewMethodCommand);
        if (!hasNotView()) {
            for (ChatView updateTranslateModelDownloadingProgress : this.views) {
                updateTranslateModelDownloadingProgress.updateTranslateModelDownloadingProgress();
            }
            this.viewCommands.afterApply(viewMethodCommand);
        }
    }

    /**
     * ModelViewCommand is built with kind 2. Its replay strategy is set inside that class, not in
     * this method.
     */
    public final void showTranslationData(LatLngPoint point2) {
        ModelViewCommand modelViewCommand = new ModelViewCommand(point2, 2);
        this.viewCommands.beforeApply(modelViewCommand);
        if (!hasNotView()) {
            for (ChatView showTranslationData : this.views) {
                showTranslationData.showTranslationData(point2);
            }
            this.viewCommands.afterApply(modelViewCommand);
        }
    }

    /**
     * SimpleCommand kind 9. It is tagged the same as hideTranslateModelDownloadError, so showing
     * and hiding the error overwrite one another in the queue.
     */
    public final void showTranslateModelDownloadError() {
        SimpleCommand simpleCommand = new SimpleCommand(9, "ChatView_translate_model_download_error", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(simpleCommand);
        if (!hasNotView()) {
            for (ChatView showTranslateModelDownloadError : this.views) {
                showTranslateModelDownloadError.showTranslateModelDownloadError();
            }
            this.viewCommands.afterApply(simpleCommand);
        }
    }

    /**
     * MessageCommand kind 1 gets the set_message tag and OneExecutionStateStrategy: it is
     * delivered once and then dropped, so a view that attaches again does not see it a second
     * time.
     */
    public final void setMessage(HistoryItem historyItem) {
        MessageCommand messageCommand = new MessageCommand(historyItem, 1);
        this.viewCommands.beforeApply(messageCommand);
        if (!hasNotView()) {
            for (ChatView message : this.views) {
                message.setMessage(historyItem);
            }
            this.viewCommands.afterApply(messageCommand);
        }
    }

    /**
     * FilterCommand kind 0 falls through its constructor's choices to AddToEndSingleStrategy, so
     * the tag set stays in the queue for replay.
     */
    public final void setFilterTags(Set set) {
        FilterCommand filterCommand = new FilterCommand(0, set);
        this.viewCommands.beforeApply(filterCommand);
        if (!hasNotView()) {
            for (ChatView filterTags : this.views) {
                filterTags.setFilterTags(set);
            }
            this.viewCommands.afterApply(filterCommand);
        }
    }

    /**
     * Under SkipStrategy, beforeApply leaves the queue untouched, so the confirmation reaches only
     * the views attached now and is lost if there are none.
     */
    public final void showResendConfirmation() {
        SimpleCommand simpleCommand = new SimpleCommand(8, "show_resend_confirmation", SkipStrategy.class);
        this.viewCommands.beforeApply(simpleCommand);
        if (!hasNotView()) {
            for (ChatView showResendConfirmation : this.views) {
                showResendConfirmation.showResendConfirmation();
            }
            this.viewCommands.afterApply(simpleCommand);
        }
    }

    /**
     * LongViewCommand is built with 1 here; setChatIdSelected and setMessageId build the same
     * class with 2 and 3.
     */
    public final void setChatId(long j) {
        LongViewCommand longViewCommand = new LongViewCommand(j, 1);
        this.viewCommands.beforeApply(longViewCommand);
        if (!hasNotView()) {
            for (ChatView chatId : this.views) {
                chatId.setChatId(j);
            }
            this.viewCommands.afterApply(longViewCommand);
        }
    }

    public final void showText(String text) {
        // Like a SkipStrategy command: only the views attached now get it, and nothing is kept to
        // replay to a view that attaches later.
        if (!hasNotView()) {
            for (ChatView showText : this.views) {
                showText.showText(text);
            }
        }
    }

    /**
     * FileCommand kind 1 carries the file reference to each view as it was given.
     */
    public final void showFile(File file) {
        FileCommand fileCommand = new FileCommand(file, 1);
        this.viewCommands.beforeApply(fileCommand);
        if (!hasNotView()) {
            for (ChatView showFile : this.views) {
                showFile.showFile(file);
            }
            this.viewCommands.afterApply(fileCommand);
        }
    }

    /**
     * DispatchCommand is built here from the ChatType; showTranslation builds it from an ImageItem
     * instead.
     */
    public final void setClientType(ChatType chatType) {
        DispatchCommand dispatchCommand = new DispatchCommand(chatType);
        this.viewCommands.beforeApply(dispatchCommand);
        if (!hasNotView()) {
            for (ChatView clientType : this.views) {
                clientType.setClientType(chatType);
            }
            this.viewCommands.afterApply(dispatchCommand);
        }
    }

    /**
     * SimpleCommand kind 7, tagged like hideLoadingProgress. A view that attaches mid-load replays
     * the progress indicator; one that attaches after the hide replays only the hide.
     */
    public final void showLoadingProgress() {
        SimpleCommand simpleCommand = new SimpleCommand(7, "ChatView_loading_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(simpleCommand);
        if (!hasNotView()) {
            for (ChatView showLoadingProgress : this.views) {
                showLoadingProgress.showLoadingProgress();
            }
            this.viewCommands.afterApply(simpleCommand);
        }
    }

    public final void showItems(List list) {
        ListViewCommand listViewCommand = new ListViewCommand(3, list);
        this.viewCommands.beforeApply(listViewCommand);
        if (!hasNotView()) {
            for (ChatView showItems : this.views) {
                showItems.showItems(list);
            }
            this.viewCommands.afterApply(listViewCommand);
        }
    }

    /**
     * ViewMethodCommand kind 26 under the loading-progress tag, so it replaces a queued
     * showLoadingProgress instead of piling up behind it.
     */
    public final void hideLoadingProgress() {
        ViewMethodCommand viewMethodCommand = new ViewMethodCommand(26, "ChatView_loading_progress", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(viewMethodCommand);
        if (!hasNotView()) {
            for (ChatView hideLoadingProgress : this.views) {
                hideLoadingProgress.hideLoadingProgress();
            }
            this.viewCommands.afterApply(viewMethodCommand);
        }
    }

    public final void setChatIdSelected(long j) {
        LongViewCommand longViewCommand = new LongViewCommand(j, 2);
        this.viewCommands.beforeApply(longViewCommand);
        if (!hasNotView()) {
            for (ChatView chatIdSelected : this.views) {
                chatIdSelected.setChatIdSelected(j);
            }
            this.viewCommands.afterApply(longViewCommand);
        }
    }

    /**
     * One of four calls sharing the ChatView_loading_error tag, along with showLoadingFailure,
     * showErrorState and showLoadingErrorMessage. Only the most recent of the four is replayed.
     */
    public final void showLoadingError() {
        ViewMethodCommand viewMethodCommand = new ViewMethodCommand(27, "ChatView_loading_error", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(viewMethodCommand);
        if (!hasNotView()) {
            for (ChatView showLoadingError : this.views) {
                showLoadingError.showLoadingError();
            }
            this.viewCommands.afterApply(viewMethodCommand);
        }
    }

    /**
     * SimpleCommand kind 0. No other method uses its tag, so each call simply replaces the
     * previous showTranslateState in the queue.
     */
    public final void showTranslateState() {
        SimpleCommand simpleCommand = new SimpleCommand(0, "ChatView_translate_state", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(simpleCommand);
        if (!hasNotView()) {
            for (ChatView showTranslateState : this.views) {
                showTranslateState.showTranslateState();
            }
            this.viewCommands.afterApply(simpleCommand);
        }
    }

    /**
     * SimpleCommand kind 3 under the shared loading-error tag.
     */
    public final void showLoadingFailure() {
        SimpleCommand simpleCommand = new SimpleCommand(3, "ChatView_loading_error", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(simpleCommand);
        if (!hasNotView()) {
            for (ChatView showLoadingFailure : this.views) {
                showLoadingFailure.showLoadingFailure();
            }
            this.viewCommands.afterApply(simpleCommand);
        }
    }

    /**
     * BooleanViewCommand kind 9 carries the flag value along with the command.
     */
    public final void setSendEnabled(boolean z) {
        BooleanViewCommand booleanViewCommand = new BooleanViewCommand(9, z);
        this.viewCommands.beforeApply(booleanViewCommand);
        if (!hasNotView()) {
            for (ChatView sendEnabled : this.views) {
                sendEnabled.setSendEnabled(z);
            }
            this.viewCommands.afterApply(booleanViewCommand);
        }
    }

    /**
     * SimpleCommand kind 2, also under the loading-error tag, so it displaces a queued
     * showLoadingError or any of the other two error states.
     */
    public final void showErrorState() {
        SimpleCommand simpleCommand = new SimpleCommand(2, "ChatView_loading_error", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(simpleCommand);
        if (!hasNotView()) {
            for (ChatView showErrorState : this.views) {
                showErrorState.showErrorState();
            }
            this.viewCommands.afterApply(simpleCommand);
        }
    }

    /**
     * MessageCommand kind 0, tagged add_message. With no view attached, each added message waits
     * in the queue, and all of them are delivered in call order when a view attaches, then
     * dropped.
     */
    public final void addMessage(HistoryItem historyItem) {
        MessageCommand messageCommand = new MessageCommand(historyItem, 0);
        this.viewCommands.beforeApply(messageCommand);
        if (!hasNotView()) {
            for (ChatView addMessage : this.views) {
                addMessage.addMessage(historyItem);
            }
            this.viewCommands.afterApply(messageCommand);
        }
    }

    /**
     * ViewMethodCommand kind 24 shares the input-text tag with showInputText (SimpleCommand kind
     * 4), so only the later of the two is replayed.
     */
    public final void setInputTextVisible() {
        ViewMethodCommand viewMethodCommand = new ViewMethodCommand(24, "ChatView_input_text_visibility", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(viewMethodCommand);
        if (!hasNotView()) {
            for (ChatView inputTextVisible : this.views) {
                inputTextVisible.setInputTextVisible();
            }
            this.viewCommands.afterApply(viewMethodCommand);
        }
    }

    /**
     * ViewMethodCommand kind 25 shares the list-visibility tag with setListShown (SimpleCommand
     * kind 6).
     */
    public final void setListVisible() {
        ViewMethodCommand viewMethodCommand = new ViewMethodCommand(25, "ChatView_list_visibility", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(viewMethodCommand);
        if (!hasNotView()) {
            for (ChatView listVisible : this.views) {
                listVisible.setListVisible();
            }
            this.viewCommands.afterApply(viewMethodCommand);
        }
    }

    public final void setListShown() {
        SimpleCommand simpleCommand = new SimpleCommand(6, "ChatView_list_visibility", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(simpleCommand);
        if (!hasNotView()) {
            for (ChatView listShown : this.views) {
                listShown.setListShown();
            }
            this.viewCommands.afterApply(simpleCommand);
        }
    }

    /**
     * StringViewCommand kind 17. The message string is passed to the views unchanged.
     */
    public final void showError(String str) {
        StringViewCommand stringViewCommand = new StringViewCommand(str, 17);
        this.viewCommands.beforeApply(stringViewCommand);
        if (!hasNotView()) {
            for (ChatView showError : this.views) {
                showError.showError(str);
            }
            this.viewCommands.afterApply(stringViewCommand);
        }
    }

    /**
     * ViewMethodCommand kind 28 uses the same tag as showTranslateModelDownloadError, so hiding
     * replaces the queued error.
     */
    public final void hideTranslateModelDownloadError() {
        ViewMethodCommand viewMethodCommand = new ViewMethodCommand(28, "ChatView_translate_model_download_error", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(viewMethodCommand);
        if (!hasNotView()) {
            for (ChatView hideTranslateModelDownloadError : this.views) {
                hideTranslateModelDownloadError.hideTranslateModelDownloadError();
            }
            this.viewCommands.afterApply(viewMethodCommand);
        }
    }

    /**
     * MessagesCommand kind 0 routes to ChatView.showOrders and takes the set_messages tag with
     * AddToEndSingleStrategy.
     */
    public final void showOrders(List list, boolean z) {
        MessagesCommand messagesCommand = new MessagesCommand(0, list, z);
        this.viewCommands.beforeApply(messagesCommand);
        if (!hasNotView()) {
            for (ChatView showOrders : this.views) {
                showOrders.showOrders(list, z);
            }
            this.viewCommands.afterApply(messagesCommand);
        }
    }

    /**
     * SkipStrategy again: a clear that happens while no view is attached is never replayed later.
     */
    public final void onTranslationCleared() {
        SimpleCommand simpleCommand = new SimpleCommand(1, "on_translation_cleared", SkipStrategy.class);
        this.viewCommands.beforeApply(simpleCommand);
        if (!hasNotView()) {
            for (ChatView onTranslationCleared : this.views) {
                onTranslationCleared.onTranslationCleared();
            }
            this.viewCommands.afterApply(simpleCommand);
        }
    }

    /**
     * A DispatchCommand again, this time wrapping the ImageItem.
     */
    public final void showTranslation(ImageItem imageItem) {
        DispatchCommand dispatchCommand = new DispatchCommand(imageItem);
        this.viewCommands.beforeApply(dispatchCommand);
        if (!hasNotView()) {
            for (ChatView showTranslation : this.views) {
                showTranslation.showTranslation(imageItem);
            }
            this.viewCommands.afterApply(dispatchCommand);
        }
    }

    /**
     * LongViewCommand kind 3, the last of the three setters that take a long.
     */
    public final void setMessageId(long j) {
        LongViewCommand longViewCommand = new LongViewCommand(j, 3);
        this.viewCommands.beforeApply(longViewCommand);
        if (!hasNotView()) {
            for (ChatView messageId : this.views) {
                messageId.setMessageId(j);
            }
            this.viewCommands.afterApply(longViewCommand);
        }
    }

    /**
     * SimpleCommand kind 4 under the input-text tag shared with setInputTextVisible.
     */
    public final void showInputText() {
        SimpleCommand simpleCommand = new SimpleCommand(4, "ChatView_input_text_visibility", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(simpleCommand);
        if (!hasNotView()) {
            for (ChatView showInputText : this.views) {
                showInputText.showInputText();
            }
            this.viewCommands.afterApply(simpleCommand);
        }
    }

    /**
     * SimpleCommand kind 5, the fourth caller that uses the loading-error tag.
     */
    public final void showLoadingErrorMessage() {
        SimpleCommand simpleCommand = new SimpleCommand(5, "ChatView_loading_error", AddToEndSingleTagStrategy.class);
        this.viewCommands.beforeApply(simpleCommand);
        if (!hasNotView()) {
            for (ChatView showLoadingErrorMessage : this.views) {
                showLoadingErrorMessage.showLoadingErrorMessage();
            }
            this.viewCommands.afterApply(simpleCommand);
        }
    }
}
