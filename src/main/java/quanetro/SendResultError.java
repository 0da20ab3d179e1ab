/*
 * BaseState carrying one message string, set once at construction.
 */
package quanetro;

public final class SendResultError extends BaseState {
    public final String message;

    public SendResultError(String message) {
        this.message = message;
    }
}
