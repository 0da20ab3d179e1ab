package databinding;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.RateBarView;

/**
 * Views of one rating row: the root, a spacer, the rating bar, the index, the hint and the title.
 */
public final class DialogHolder {
    public final ConstraintLayout rootLayout;

    public final View spacerView;

    public final RateBarView ratingBar;

    public final FontableTextView indexView;

    public final FontableTextView hintView;

    public final FontableTextView titleView;

    public DialogHolder(ConstraintLayout rootLayout,
            View spacerView,
            RateBarView ratingBar,
            FontableTextView indexView,
            FontableTextView hintView,
            FontableTextView titleView) {
        this.rootLayout = rootLayout;
        this.spacerView = spacerView;
        this.ratingBar = ratingBar;
        this.indexView = indexView;
        this.hintView = hintView;
        this.titleView = titleView;
    }

    /** The same view as {@link #ratingBar}. */
    public RateBarView getRateBar() {
        return ratingBar;
    }
}
