package view.hierarchy

import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Kept in a view's tag to route unhandled key events before API 28: the views that have unhandled
 * key listeners, the view that took each key code on key-down, and the last event dispatched, so
 * the same event is not handled twice.
 */
class KeyTag {
    var primary: WeakHashMap<View, Boolean>? = null
    var keyReferences: SparseArray<WeakReference<View>>? = null
    var lastEventRef: WeakReference<KeyEvent>? = null
}
