package app.nav;

import androidx.constraintlayout.widget.ConstraintLayout;

import ru.seltetia.android.pult.ui.view.FontableTextView;

public final class ThreeTextBinding {
    public final FontableTextView firstText;

    public final FontableTextView secondText;

    public final FontableTextView thirdText;

    public final ConstraintLayout rootLayout;

    /**
     * This is a plain holder with no lookups and no null checks. Callers must pass the
     * ConstraintLayout and the three text views in field order.
     */
    public ThreeTextBinding(ConstraintLayout constraintLayout, FontableTextView fontableTextView, FontableTextView fontableTextView2, FontableTextView fontableTextView3) {
        this.rootLayout = constraintLayout;
        this.firstText = fontableTextView;
        this.secondText = fontableTextView2;
        this.thirdText = fontableTextView3;
    }
}
