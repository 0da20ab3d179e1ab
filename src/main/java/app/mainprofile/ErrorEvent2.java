package app.mainprofile;

/**
 * Holds a resource id, stored as given and not checked here.
 */
public final class ErrorEvent2 extends BaseEvent {
    public final int errorResId;

    public ErrorEvent2(final int errorResId) {
        this.errorResId = errorResId;
    }
}
