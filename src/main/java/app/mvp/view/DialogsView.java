/*
 * Declares dialog requests for a screen: two holiday dialogs, what's new, update downloaded and
 * update available notices, a badge with text, and an order.
 */
package app.mvp.view;

import app.bankcard.VideoWithUri;
import app.ui.callbacks.Badge;
import moxy.MvpView;

public interface DialogsView extends MvpView {
    void show23FebruaryDialog();

    void showNewYearDialog();

    void showWhatNew();

    void showUpdateDownloadedDialog();

    void showUpdateAvailableDialog();

    void showBadge(Badge badge, String str);

    void showOrder(VideoWithUri videoWithUri);
}
