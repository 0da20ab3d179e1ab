/*
 * GestureDetector subclass that adds no behaviour and passes the context and listener straight to
 * the platform detector.
 */
package app.gestures;

import android.content.Context;
import android.view.GestureDetector;

public final class SwipeGestureDetector extends GestureDetector {
    public SwipeGestureDetector(Context context, GestureDetector.OnGestureListener listener) {
        super(context, listener);
    }
}
