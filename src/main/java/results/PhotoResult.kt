package results

import android.graphics.Bitmap
import app.common2.ErrorInfo

/** What processing a captured photo gave: the photo and its preview, or the error to show. */
sealed class PhotoResult

class Success(val photo: Bitmap, val preview: Bitmap) : PhotoResult()

class Failure(val error: ErrorInfo) : PhotoResult()
