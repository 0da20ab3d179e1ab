package app.firebase.media;

/**
 * Subclass of b_2 that adds only an int type, fixed at construction.
 */
public final class MediaSessionHolder extends android.support.v4.media.session.b_2 {
    public final int type;

    public MediaSessionHolder(int i) {
        this.type = i;
    }
}
