package app.firebase;

/**
 * Receives an error that a subscriber could not pass downstream.
 */
public interface ErrorCallback {

    void accept(Throwable error);
}
