// Stand-in for Media3's spherical video view as far as the player sees it (its fields are private
// in the library): the SurfaceTexture and Surface the video is drawn to, and the players' component
// listeners that are told when they change.
package video

import android.graphics.SurfaceTexture
import android.view.Surface
import java.util.concurrent.CopyOnWriteArrayList
import player.ComponentListener

class SurfaceTextureOwner {
    @JvmField
    var texture: SurfaceTexture? = null

    @JvmField
    var surface: Surface? = null

    @JvmField
    val listeners = CopyOnWriteArrayList<ComponentListener>()
}
