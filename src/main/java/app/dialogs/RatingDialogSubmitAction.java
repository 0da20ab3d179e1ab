/*
 * Drives the buttons of a RatingDialog; any mode other than 0 just dismisses. Mode 0 handles a
 * single submit and first locks the rating bar. A rating of 4 or more stars records a flag in
 * AppSettings, hides the comment field, changes and animates the info text, and starts a
 * MultiStateCoroutine on the dialog's scope. A lower non-zero rating with a comment starts a
 * SupportRequestLambda coroutine. Anything else dismisses.
 */
package app.dialogs;

import android.text.Editable;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.dispatch.DispatcherHolder;
import app.coroutines.CoroutineLauncher;
import kotlinx.coroutines.Job;
import app.settings.AppSettings;
import transitions.TransitionManagerHelper;
import app.util4.MultiStateCoroutine;

public final class RatingDialogSubmitAction implements Function0<Unit> {
    public final int mode;
    public final RatingDialog dialog;

    public RatingDialogSubmitAction(RatingDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final Unit invoke() {
        switch (this.mode) {
            case 0:
                DispatcherHolder scope = this.dialog.scope;
                TextView textView = this.dialog.infoText;
                EditText commentEdit = this.dialog.commentInput;
                RatingBar ratingBar = this.dialog.ratingBar;
                // The dismissed flag is set on every submit. A later submit finds it set, calls
                // dismiss and returns without running the rest of this branch.
                if (this.dialog.dismissed) {
                    this.dialog.dismiss();
                    return Unit.INSTANCE;
                }

                // The flag is set before any branch below runs, so even a submit that only
                // dismisses leaves it set.
                this.dialog.dismissed = true;

                if (ratingBar != null) {
                    // Stops the user from changing the rating after the submit has started.
                    ratingBar.setEnabled(false);
                }

                Editable editable;
                String reviewText;
                if (commentEdit != null) {
                    editable = commentEdit.getText();
                    if (editable != null) {
                        reviewText = editable.toString();
                    } else {
                        reviewText = null;
                    }
                } else {
                    reviewText = null;
                }

                float currentRating;
                if (ratingBar != null) {
                    currentRating = ratingBar.getRating();
                } else {
                    // A missing rating bar counts as 0 stars, which falls through to plain
                    // dismissal.
                    currentRating = 0.0F;
                }

                // Ratings such as 4.0 or 4.5 take this path whatever the comment holds.
                if (currentRating >= 4.0F) {
                    // The key is the literal RATE_APP_ALWAYS_SET_RATE, so any reader must use
                    // exactly that string.
                    AppSettings.INSTANCE.setBoolean("RATE_APP_ALWAYS_SET_RATE", Boolean.TRUE);

                    if (this.dialog.layout != null) {
                        TransitionManagerHelper.beginTransition(this.dialog.layout, null);
                    }

                    if (commentEdit != null) {
                        commentEdit.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setText(2131952193);
                    }

                    if (textView != null) {
                        // Grows the info text to 1.25 times its size over 500 ms, starting after a
                        // 150 ms delay.
                        ViewPropertyAnimator animator = textView.animate();
                        if (animator != null) {
                            ViewPropertyAnimator scaleX = animator.scaleX(1.25F);
                            if (scaleX != null) {
                                ViewPropertyAnimator scaleY = scaleX.scaleY(1.25F);
                                if (scaleY != null) {
                                    ViewPropertyAnimator duration = scaleY.setDuration(500L);
                                    if (duration != null) {
                                        ViewPropertyAnimator startDelay = duration.setStartDelay(150L);
                                        if (startDelay != null) {
                                            startDelay.start();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Launched on the dialog's scope. Its Job is not stored, unlike the review
                    // branch, so only the dismissed flag prevents a second launch.
                    CoroutineLauncher.launch(
                            scope,
                            null,
                            null,
                            new MultiStateCoroutine(
                                    this.dialog,
                                    null,
                                    6
                            ),
                            3
                    );

                } else if (currentRating > 0.0F
                        && reviewText != null
                        && reviewText.length() > 0) {
                    // Starts a request only if none was started or the last one is no longer
                    // active, so repeated taps do not send duplicates. This branch needs a rating
                    // above zero and a non-empty comment, for example 2 stars with some text.
                    Job reviewJob = this.dialog.pendingJob;
                    if (reviewJob == null || !reviewJob.isActive()) {
                        this.dialog.pendingJob = CoroutineLauncher.launch(
                                scope,
                                null,
                                null,
                                new SupportRequestLambda(
                                        dialog,
                                        currentRating,
                                        reviewText,
                                        null
                                ),
                                3
                        );
                    }
                } else {
                    // Zero stars, or a low rating with no comment, closes the dialog without
                    // sending anything.
                    this.dialog.dismiss();
                }

                return Unit.INSTANCE;
            default:
                this.dialog.dismiss();
                return Unit.INSTANCE;
        }

    }

}
