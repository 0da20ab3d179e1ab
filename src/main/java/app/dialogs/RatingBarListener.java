/*
 * Reacts to rating changes on a RatingDialog. Below four stars it animates the dialog's layout and
 * makes the comment input visible. Higher ratings leave the views unchanged, so a comment field
 * already shown stays visible. The fromUser flag is not checked.
 */
package app.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

public final class RatingBarListener implements RatingBar.OnRatingBarChangeListener {
    public final RatingDialog dialog;

    public RatingBarListener(RatingDialog ratingDialog) {
        this.dialog = ratingDialog;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float f, boolean z10) {
        RatingDialog ratingDialog = this.dialog;
        // Low ratings reveal the comment input with a transition
        if (f < 4.0f) {
            LinearLayout linearLayout = ratingDialog.layout;
            if (linearLayout != null) {
                transitions.TransitionManagerHelper.beginDelayedTransition(linearLayout, null);
            }
            View view2 = ratingDialog.commentInput;
            if (view2 != null) {
                view2.setVisibility(View.VISIBLE);
            }
            return;
        }
        // For ratings of 4 or more nothing changes; this call only throws if the dialog reference
        // is null.
        ratingDialog.getClass();
    }
}
