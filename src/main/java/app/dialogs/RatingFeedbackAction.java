/*
 * Button action for RateOrderDialog; any mode other than 0 dismisses. Mode 0 reads the RateBarView
 * rating and shows an error toast when it is zero. Ratings below 4 also need a comment, and a
 * missing one brings up the keyboard on the comment field. Otherwise the action launches
 * ActionCoroutine on the dialog's scope with the rating and comment, and stores its Job in
 * loadJob.
 */
package app.dialogs;

import android.text.Editable;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.chat.ActionCoroutine;
import app.common2.MessageResources;
import app.coroutines.CoroutineLauncher;
import kotlinx.coroutines.Job;
import app.util4.Toaster;
import app.utils.AppUtils;

import ru.seltetia.android.pult.ui.view.RateBarView;

public final class RatingFeedbackAction implements Function0<Unit> {
    public final int mode;
    public final RateOrderDialog dialog;

    public RatingFeedbackAction(RateOrderDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final Unit invoke() {
        int rateValue;
        switch (this.mode) {
            default:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 0:
                EditText commentEdit = dialog.commentInput;
                RateBarView rateBar = this.dialog.rateBar;
                if (rateBar != null) {
                    rateValue = rateBar.getRating();
                } else {
                    // A missing rate bar yields 0, which takes the rating-required error path.
                    rateValue = 0;
                }

                // Covers 0 and any negative value; the dialog stays open.
                if (rateValue <= 0) {
                    Toaster.reportError(MessageResources.ratingRequiredMessage);
                } else {
                    Editable textEditable;
                    String reviewText;
                    if (commentEdit != null) {
                        textEditable = commentEdit.getText();
                        if (textEditable != null) {
                            reviewText = textEditable.toString();
                        } else {
                            reviewText = null;
                        }
                    } else {
                        reviewText = null;
                    }

                    // low ratings require a comment
                    boolean needNote = rateValue < 4
                            && (reviewText == null || reviewText.length() == 0);
                    // For example, 3 stars with empty text is blocked while 4 stars with empty
                    // text goes through. A null comment view counts as empty.
                    if (needNote) {
                        Toaster.reportError(MessageResources.commentRequiredMessage);
                        if (commentEdit != null) {
                            AppUtils.showKeyboard(commentEdit);
                        }
                    } else {
                        Job loadingJob = dialog.loadJob;
                        // While the previous loadJob is still active, another tap does nothing, so
                        // only one send runs at a time. Once that job is finished or cancelled, a
                        // tap starts a new one.
                        if (loadingJob == null || !loadingJob.isActive()) {
                            // For ratings of 4 and above, the comment handed over may be null or
                            // empty.
                            dialog.loadJob = CoroutineLauncher.launch(
                                    dialog.scope,
                                    null,
                                    null,
                                    new ActionCoroutine(
                                            dialog,
                                            rateValue,
                                            reviewText,
                                            null,
                                            15
                                    ),
                                    3
                            );
                        }
                    }
                }

                return Unit.INSTANCE;
        }

    }
}
