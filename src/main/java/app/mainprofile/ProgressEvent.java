/*
 * A BaseEvent carrying one integer value, fixed at construction.
 */
package app.mainprofile;

public final class ProgressEvent extends BaseEvent {
    public final int value;

    public ProgressEvent(final int value) {
        this.value = value;
    }
}
