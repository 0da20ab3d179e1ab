// Stand-in for a track menu of the Media3 player controls, which the library keeps internal. Its
// [d] holds what the menu's items change: the player, the settings list whose second and later
// rows show the current choice, the resources and the settings popup.
package n2

import android.content.res.Resources
import android.widget.PopupWindow
import androidx.media3.common.Player

class g_2(@JvmField val d: Controls) {

    class Controls(
        @JvmField val resources: Resources,
        /** The settings popup the menu is shown in. */
        @JvmField val q: PopupWindow,
        /** The settings list; its items are the rows' current values. */
        @JvmField val l: Settings
    ) {
        /** The player the controls drive, null while none is attached. */
        @JvmField
        var q1: Player? = null
    }

    class Settings(@JvmField val items: Array<String>)
}
