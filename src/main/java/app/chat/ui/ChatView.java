/*
 * Declares the chat screen's view operations that a presenter calls. ChatViewState implements each
 * one by recording a command and passing the call on to every attached view. Paired calls such as
 * showLoadingProgress and hideLoadingProgress share a command tag there, so only the later of the
 * two is replayed to a view that attaches afterwards.
 */
package app.chat.ui;

import java.io.File;
import java.util.List;
import java.util.Set;

import app.entries.ChatType;
import app.entries.HistoryItem;
import app.entries.ImageItem;
import app.geo2.LatLngPoint;

import moxy.MvpView;

public interface ChatView extends MvpView {
    void addMessage(HistoryItem historyItem);

    void hideLoadingProgress();

    void hideTranslateModelDownloadError();

    void onTranslationCleared();

    void setChatId(long j);

    void setChatIdSelected(long j);

    void setClientType(ChatType chatType);

    void setFilterTags(Set set);

    void setInputTextVisible();

    void setListShown();

    void setListVisible();

    void setMessage(HistoryItem historyItem);

    void setMessageId(long j);

    void setSendEnabled(boolean z);

    void showError(String str);

    void showErrorState();

    void showFile(File file);

    void showText(String text);

    void showInputText();

    void showItems(List list);

    void showLoadingError();

    void showLoadingErrorMessage();

    void showLoadingFailure();

    void showLoadingProgress();

    void showOrders(List list, boolean z);

    /**
     * Reaches only the views attached at that moment and is not kept for replay, because
     * ChatViewState queues it under SkipStrategy.
     */
    void showResendConfirmation();

    void showTranslateModelDownloadError();

    void showTranslateModelDownloadingProgress();

    void showTranslateState();

    void showTranslation(ImageItem imageItem);

    void showTranslationData(LatLngPoint point2);

    void updateTranslateModelDownloadingProgress();
}
