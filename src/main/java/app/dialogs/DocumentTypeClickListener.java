/*
 * Handles the two buttons of a push-preview dialog. Mode 0 only dismisses the dialog's target. Any
 * other mode reads the NotificationItem from the dialog and finds the DocumentType whose level
 * equals the item's level. It then asks AppHelpers to open that document type for the order id,
 * which is taken from the item's end time, and dismisses afterwards. Both paths ignore exceptions
 * thrown during dismissal.
 */
package app.dialogs;

import android.app.Dialog;
import android.view.View;

import kotlin.collections.CollectionsKt;

import app.coroutines3.DocumentType;
import app.maps.util.AppHelpers;
import app.message.NotificationItem;
import app.ui2.PushPreviewDialog;

import ru.seltetia.android.pult.ui.dialog.DialogWrapper;

public final class DocumentTypeClickListener implements View.OnClickListener {
    public final int mode;
    public final PushPreviewDialog dialog;

    public DocumentTypeClickListener(PushPreviewDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DocumentType[] matchingDocType;
        DocumentType candidate;
        NotificationItem notificationModel;
        PushPreviewDialog pushDialog;
        switch (this.mode) {
            default:
                pushDialog = dialog;
                // A null item skips the lookup but still reaches the dismissal below.
                notificationModel = (NotificationItem) pushDialog.getTapListener();
                if (notificationModel != null) {
                    long targetOrderId = notificationModel.getEndTime();
                    int requiredDocTypeId = notificationModel.getLevel();
                    // Both values must be positive. For example, level 0 or an end time of 0 skips
                    // straight to dismissal without opening anything.
                    if (targetOrderId > 0L && requiredDocTypeId > 0) {
                        int length = (matchingDocType = DocumentType.values()).length;
                        int i = 0;

                        DocumentType selectedDocType;
                        // Linear scan over DocumentType.values(). The first constant in
                        // declaration order whose getLevel() matches wins, and selectedDocType
                        // stays null if none matches. For example, level 7 with no constant of
                        // level 7 opens nothing.
                        while (true) {
                            selectedDocType = null;
                            if (i >= length) {
                                break;
                            }

                            candidate = matchingDocType[i];
                            if (candidate.getLevel() == requiredDocTypeId) {
                                selectedDocType = candidate;
                                break;
                            }

                            ++i;
                        }

                        if (selectedDocType != null) {
                            // Passes a one-element list holding only the matched type, along with
                            // the dialog's host cast to DialogWrapper.
                            AppHelpers.openOrderDocuments(
                                    (DialogWrapper) pushDialog.getHost(),
                                    targetOrderId,
                                    CollectionsKt.listOf(selectedDocType)
                            );
                        }
                    }
                }

                try {
                    Dialog dialog2 = (Dialog) pushDialog.getTarget();
                    if (dialog2 != null) {
                        dialog2.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            // Mode 0 returns from inside the try after dismissing. Otherwise it falls out of the
            // switch, which also ends the handler.
            case 0:
                try {
                    Dialog targetDialog = (Dialog) dialog.getTarget();
                    if (targetDialog != null) {
                        targetDialog.dismiss();
                        return;
                    }
                } catch (Exception e) {
                }

        }

    }

}
