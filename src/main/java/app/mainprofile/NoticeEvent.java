package app.mainprofile;

/**
 * Holds a resource id, stored as given and not checked here.
 */
public final class NoticeEvent extends BaseEvent {
    public final int errorResId;

    public NoticeEvent(final int errorResId) {
        this.errorResId = errorResId;
    }
}
