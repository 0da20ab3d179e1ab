package app.errors;

import java.io.IOException;

/** Thrown when a stream was reset under the reader, so reading has to start over. */
public class ResetException extends IOException {
    public ResetException(String message) {
        super(message);
    }
}
