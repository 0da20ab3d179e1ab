package app.imagecb

import app.camera.CardHolderBinding
import com.bumptech.glide.load.Key

/** Told when the image cached under [key] is done with. */
fun interface ImageListener {
    fun onEncodeComplete(key: Key, cardHolder: CardHolderBinding)
}
