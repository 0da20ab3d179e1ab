package app.nav;

import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Holds one FontableTextView. CardListBinding can keep an instance of this in filterHolder.
 */
public final class SingleTextBinding {
    public final FontableTextView textView;

    public SingleTextBinding(FontableTextView fontableTextView) {
        this.textView = fontableTextView;
    }

    /** The root view, which is the text view itself. */
    public FontableTextView getRoot() {
        return textView;
    }
}
