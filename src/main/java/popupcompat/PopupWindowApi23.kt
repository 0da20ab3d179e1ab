package popupcompat

import android.widget.PopupWindow
import androidx.annotation.RequiresApi

/** The PopupWindow calls that are public from API 23; older versions go through reflection. */
@RequiresApi(23)
object PopupWindowApi23 {

    @JvmStatic
    fun setOverlapAnchor(popupWindow: PopupWindow, overlapAnchor: Boolean) {
        popupWindow.overlapAnchor = overlapAnchor
    }

    @JvmStatic
    fun setWindowLayoutType(popupWindow: PopupWindow, layoutType: Int) {
        popupWindow.windowLayoutType = layoutType
    }
}
