package app.firebase.media;

/**
 * Adds no members; all behaviour comes from b_2 unchanged.
 */
public final class EmptySessionCallback extends android.support.v4.media.session.b_2 {
}
