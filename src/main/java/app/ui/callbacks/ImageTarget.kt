package app.ui.callbacks

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import app.ui.picker.MessageType
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import ru.seltetia.android.pult.ui.activity.ImageViewerActivity

/**
 * Receives the picture that the image viewer loads from a URL: a loaded bitmap goes into the photo
 * view, a failed load shows the connection error box, whose action loads the picture again. The
 * progress is hidden either way.
 */
class ImageTarget(private val activity: ImageViewerActivity) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.binding.progressView.visibility = View.GONE
        activity.binding.photoView.setImageBitmap(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        activity.binding.progressView.visibility = View.GONE
        activity.binding.messageBox.showState(MessageType.CONNECTION_ERROR)
    }

    /** The request was cleared, so the bitmap it gave may be recycled: the view lets go of it. */
    override fun onLoadCleared(placeholder: Drawable?) {
        activity.binding.photoView.setImageDrawable(placeholder)
    }
}
