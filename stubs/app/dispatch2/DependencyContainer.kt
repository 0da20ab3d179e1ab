// Stand-in for CameraX's PreviewView as its own size-change listener sees it (the library keeps
// that path private): a resize redraws the preview and rebuilds the viewport from the new size;
// it also keeps the surface requests handed to it.
package app.dispatch2

import android.content.Context
import android.util.Rational
import android.widget.FrameLayout
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.ViewPort

class DependencyContainer(context: Context) : FrameLayout(context) {
    /** Surface requests handed to the preview, in the order they came. */
    val dialogs: MutableList<SurfaceRequest> = ArrayList()

    /** The viewport matching the view's current size and display rotation; null before layout. */
    val viewPort: ViewPort?
        get() = if (width == 0 || height == 0) null
        else ViewPort.Builder(Rational(width, height), display?.rotation ?: 0).build()
}
