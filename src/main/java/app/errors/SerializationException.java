/*
 * Abstract base for unchecked argument exceptions, created with a message alone or with a message
 * and a cause.
 */
package app.errors;

public abstract class SerializationException extends IllegalArgumentException {
    public SerializationException(String message) {
        super(message);
    }

    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
