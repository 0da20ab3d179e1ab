package q4

import android.graphics.Outline
import android.graphics.Path

/**
 * Sets an outline from a convex path (the only kind accepted before API 30).
 */
object a_2 {

    @JvmStatic
    fun a(outline: Outline, path: Path) {
        @Suppress("DEPRECATION")
        outline.setConvexPath(path)
    }
}
