// Stand-in for CameraX's OpenGL renderer (internal in the library); not a renderer: it makes the
// input texture ids on its GL thread and keeps the output surfaces it is given.
package effects

import android.opengl.GLES20
import android.view.Surface

class GlRenderer {
    @JvmField
    var initialized = false

    @JvmField
    var glThread: Thread? = null

    @JvmField
    var primaryTextureId = 0

    @JvmField
    var secondaryTextureId = 0

    /** The texture a single-input processor draws from: the primary one. */
    val textureId: Int
        get() = primaryTextureId

    private val outputSurfaces = HashSet<Surface>()

    /** Makes the input textures; must run on the thread that then does all GL work. */
    fun init() {
        val ids = IntArray(2)
        GLES20.glGenTextures(2, ids, 0)
        primaryTextureId = ids[0]
        secondaryTextureId = ids[1]
        glThread = Thread.currentThread()
        initialized = true
    }

    fun registerOutputSurface(surface: Surface) {
        outputSurfaces.add(surface)
    }
}
