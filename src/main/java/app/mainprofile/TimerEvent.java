/*
 * A BaseEvent holding one integer value, set once at construction.
 */
package app.mainprofile;

public final class TimerEvent extends BaseEvent {
    public final int value;

    public TimerEvent(final int value) {
        this.value = value;
    }
}
