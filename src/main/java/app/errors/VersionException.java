package app.errors;

import java.io.IOException;

/** Thrown when a stream is of a format version that can't be read. */
public class VersionException extends IOException {
    public VersionException(String message) {
        super(message);
    }
}
