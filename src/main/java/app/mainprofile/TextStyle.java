package app.mainprofile;

import app.font.TypefaceCompatBase;

public final class TextStyle extends TypefaceCompatBase {
    /**
     * first and second are distinct objects built with the same argument.
     */
    public static final TextStyle first = new TextStyle(8);
    public static final TextStyle second = new TextStyle(8);

    public TextStyle(int kind) {
        super(kind);
    }
}
