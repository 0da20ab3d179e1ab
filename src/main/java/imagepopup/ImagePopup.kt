package imagepopup

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import app.picker.MessageDialog

/**
 * A dialog that shows one picture. The caller sets the picture on [imageView] and calls [show];
 * the same popup can be shown again with another picture.
 */
class ImagePopup(val context: Context) {

    val imageView: ImageView = ImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_CENTER
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /** The dialog around [imageView]; a tap outside it closes the popup. */
    val dialog: MessageDialog = MessageDialog(context).apply {
        headerVisible = false
        hideButtons = true
        closeOnTouchOutside = true
        customView = imageView
    }

    fun show() {
        if (dialog.dialog == null) {
            dialog.build()
        }
        dialog.show()
    }
}
