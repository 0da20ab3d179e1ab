package layouts

import android.view.View
import android.widget.LinearLayout

/**
 * The views of the open-shift cargo settings screen (res/layout 2131558661): its root and the
 * confirm button under the settings.
 */
class DialogBuilder(@JvmField val root: LinearLayout, @JvmField val button: View)
