package C6

import android.graphics.Bitmap

/**
 * One photo of the photos screen: the file it was saved to and its decoded picture, both unset
 * until the photo is taken.
 */
class PhotoItem {
    var path: String? = null
    var bitmap: Bitmap? = null
}
