package app.nav;

import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Holds one FontableTextView. DetailsBinding.bind builds one directly from a child it has looked
 * up.
 */
public final class TextOnlyBinding {
    public final FontableTextView textView;

    public TextOnlyBinding(FontableTextView fontableTextView) {
        this.textView = fontableTextView;
    }

    public FontableTextView getRoot() {
        return textView;
    }
}
