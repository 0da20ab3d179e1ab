package app.mainprofile;

import app.font.HeaderState;

public final class TextStyle extends HeaderState {
    /**
     * first and second are distinct objects built with the same argument.
     */
    public static final TextStyle first = new TextStyle(8);
    public static final TextStyle second = new TextStyle(8);

    // The header loading states under the names the session screen uses.
    public static final TextStyle LoadingOne = first;
    public static final TextStyle LoadingTwo = second;

    public TextStyle(int kind) {
        super(kind);
    }
}
