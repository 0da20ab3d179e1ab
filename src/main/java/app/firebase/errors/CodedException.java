package app.firebase.errors;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Exception that carries a numeric errorCode. Both constructors require a non-empty message.
 */
public final class CodedException extends Exception {
    public final int errorCode;

    /**
     * errorCode is stored as given, without a range check.
     */
    public CodedException(String str, int i) {
        super(checkMessage(str));
        this.errorCode = i;
    }

    public CodedException(String str, int i, Throwable throwable) {
        super(checkMessage(str), throwable);
        this.errorCode = i;
    }

    // Rejects an empty message before it reaches the superclass.
    private static String checkMessage(String str) {
        Preconditions.checkNotEmpty(str, "Provided message must not be empty.");
        return str;
    }
}
