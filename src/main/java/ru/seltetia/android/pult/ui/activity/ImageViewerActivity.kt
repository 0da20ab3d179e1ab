/*
 * Shows one image full screen in a zoomable PhotoView, taking the image from the launching intent.
 * onCreate binds the views and then checks the extras in a fixed order: a URL first, then a path,
 * then a Bitmap. If none of these extras is present, the activity finishes. A URL goes through
 * loadImage, which hides the message box, shows the spinner and starts a Glide bitmap request into
 * an ImageTarget. The message box action is wired with the URL only in that URL case.
 */
package ru.seltetia.android.pult.ui.activity

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.balance.ClickDispatcher
import app.base.BaseActivity
import app.callbacks.DeferredAction
import app.support.AddBankCardBinding
import app.ui.callbacks.ImageTarget
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.d_2
import com.github.chrisbanes.photoview.PhotoView
import network.UrlCacheKey
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import work.scheduling.WindowUtils

class ImageViewerActivity : BaseActivity(3) {

    lateinit var binding: AddBankCardBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)

        // Inflates the layout and binds its views; a missing view is reported by its id
        val view = layoutInflater.inflate(2131558450, null, false)
        // id always holds the id being looked up, so the exception can name the view that was not
        // found.
        var id = 2131362843
        binding = run inflate@{
            val closeButton = d_2.x<ImageView>(view, id) ?: return@inflate null
            id = 2131363163
            val messageBox = d_2.x<MMessageBox>(view, id) ?: return@inflate null
            // The root of the binding is the inflated layout itself.
            val root = view as ConstraintLayout
            id = 2131363266
            val photoView = d_2.x<PhotoView>(view, id) ?: return@inflate null
            id = 2131363283
            val progressView = d_2.x<CircularProgressView>(view, id) ?: return@inflate null
            AddBankCardBinding(root, closeButton, messageBox, photoView, progressView)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        setContentView(binding.root)
        AppUtils.logActivityScreen(this, "ImageViewerActivity")

        binding.closeButton.setOnClickListener(ClickDispatcher(this, 29))

        // When several extras are present, only the first match in this chain is used: a URL wins
        // over a path, and a path wins over a bitmap.
        if (intent.hasExtra("EXTRA_IMG_URL")) {
            val imageUrl = intent.getStringExtra("EXTRA_IMG_URL")

            // A null or empty URL starts no load, but the message box action is still given that
            // same value.
            if (!imageUrl.isNullOrEmpty()) {
                loadImage(imageUrl)
            }

            // The message box action receives the URL and this activity.
            binding.messageBox.onActionClickListener = DeferredAction(6, imageUrl, this)
        } else if (intent.hasExtra("EXTRA_IMG_PATH")) {
            val imagePath = intent.getStringExtra("EXTRA_IMG_PATH")

            if (!imagePath.isNullOrEmpty()) {
                val uri = Uri.parse(imagePath)
                binding.photoView.setImageURI(uri)
            }
        } else if (intent.hasExtra("EXTRA_IMG_BITMAP")) {
            val bitmap = intent.getParcelableExtra<Bitmap>("EXTRA_IMG_BITMAP")
            binding.photoView.setImageBitmap(bitmap)
        } else {
            finish()
        }
    }

    fun loadImage(imageUrl: String) {
        binding.messageBox.hide()
        // The spinner is shown before the request starts; this method never hides it again.
        binding.progressView.visibility = View.VISIBLE

        // Loads the image as a bitmap into the target
        val target = ImageTarget(this)
        val requestManager = Glide.with(this)
        // The request is made through Glide.with(this), so it follows this activity's lifecycle.
        // The URL is passed wrapped in UrlCacheKey rather than as a plain string.
        val request = requestManager.asBitmap()
            .load(UrlCacheKey(imageUrl))
        // into() starts the load asynchronously; the decoded bitmap is delivered to the target
        // later.
        request.into(target)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

}
