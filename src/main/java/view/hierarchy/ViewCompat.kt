package view.hierarchy

import android.view.View
import android.view.ViewPropertyAnimator
import java.util.WeakHashMap

/** Per-view state kept while a view is alive; the sheet settlers touch it before posting. */
object ViewCompat {
    /** The animator of each view, dropped together with the view. */
    @JvmField
    val viewMap: WeakHashMap<View, ViewPropertyAnimator> = WeakHashMap()
}
