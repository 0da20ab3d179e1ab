package app.errors;

import java.io.IOException;

/** Thrown when a stream can't be moved to the position asked for. */
public class SeekException extends IOException {
    public SeekException(String message) {
        super(message);
    }
}
