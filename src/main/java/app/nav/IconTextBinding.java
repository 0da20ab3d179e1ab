package app.nav;

import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * An icon and a label inside a LinearLayout. It has the same shape as IconTextRowBinding, but it
 * has no bind method.
 */
public final class IconTextBinding {
    public final LinearLayout layout;

    public final ImageView iconView;

    public final FontableTextView labelView;

    public IconTextBinding(LinearLayout linearLayout, ImageView imageView, FontableTextView fontableTextView) {
        this.layout = linearLayout;
        this.iconView = imageView;
        this.labelView = fontableTextView;
    }

    /** The root view: the layout that holds the icon and the label. */
    public LinearLayout getRoot() {
        return layout;
    }
}
