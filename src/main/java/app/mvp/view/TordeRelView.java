/*
 * Declares what this screen can be told to do: list documents, open the camera or gallery, share a
 * file, and show sending progress, errors, dialogs and a message box.
 */
package app.mvp.view;

import java.io.File;
import java.util.List;

import moxy.MvpView;

import app.common2.ErrorInfo;

public interface TordeRelView extends MvpView {

    void showDocuments(List documents);

    void openFotoapparat();

    void showDocsSentDialog();

    void shareFile(File file);

    void showSendingProgress();

    void openGallery();

    void showErrorInfo(ErrorInfo errorInfo);

    void showMessageBox();

    void hideSendingProgress();

    void showErrorInfoDialog(ErrorInfo errorInfo);

    void showSendingError();

    void showCameraUnavailable();
}
