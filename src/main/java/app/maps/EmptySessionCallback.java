/*
 * Subclass of b_2 with no members of its own, offering two shared instances named PRIMARY and
 * SECONDARY.
 */
package app.maps;

import android.support.v4.media.session.b_2;

public final class EmptySessionCallback extends b_2 {
    public static final EmptySessionCallback SECONDARY = new EmptySessionCallback();
    public static final EmptySessionCallback PRIMARY = new EmptySessionCallback();
}
