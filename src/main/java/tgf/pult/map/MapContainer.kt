/*
 * A FrameLayout with no behaviour of its own, built through the usual view constructors.
 */
package tgf.pult.map

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MapContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr)
