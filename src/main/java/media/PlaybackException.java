/*
 * Abstract checked exception for playback errors that adds an integer error code and a timestamp
 * in milliseconds to the usual message and cause.
 */
package media;

import com.google.android.gms.internal.mlkit_language_id.a_2;
import androidx.media3.common.util.Util;

public abstract class PlaybackException extends Exception {
    public final int errorCode;
    public final long timestampMs;

    static {
        a_2.v(0, 1, 2, 3, 4);
        Util.intToStringMaxRadix(5);
    }

    public PlaybackException(String message, Throwable cause, int errorCode, long timestampMs) {
        super(message, cause);
        this.errorCode = errorCode;
        this.timestampMs = timestampMs;
    }
}
