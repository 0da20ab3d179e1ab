/*
 * A stateless ViewCompat subclass, exposed as one shared static instance.
 */
package app.mainprofile;

import app.viewutil.ViewCompat;

public final class DefaultGestureListener extends ViewCompat {
    public static final DefaultGestureListener instance = new DefaultGestureListener();

}
