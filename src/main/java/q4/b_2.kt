package q4

import android.graphics.Outline
import android.graphics.Path
import androidx.annotation.RequiresApi

/**
 * Sets an outline from any path (API 30 and up).
 */
object b_2 {

    @JvmStatic
    @RequiresApi(30)
    fun a(outline: Outline, path: Path) {
        outline.setPath(path)
    }
}
