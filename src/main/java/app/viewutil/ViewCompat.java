package app.viewutil;

/**
 * The driver's rating state on the profile screen: the league place when the league is shown, or
 * the shared default instance when it is not.
 */
public abstract class ViewCompat {
}
