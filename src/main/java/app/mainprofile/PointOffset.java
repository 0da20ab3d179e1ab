/*
 * An immutable ViewCompat value holding a left and top integer offset, both fixed at construction.
 */
package app.mainprofile;

import app.viewutil.ViewCompat;

public final class PointOffset extends ViewCompat {
    public final int left;
    public final int top;

    public PointOffset(final int left, final int top) {
        this.left = left;
        this.top = top;
    }
}
