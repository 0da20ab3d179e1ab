package callbacks

import app.translate2.TranslationController
import com.google.android.gms.tasks.OnFailureListener

/**
 * A failed step of the chat's on-device translation, told apart by [kind]. Kind 18: the
 * translation of the message [messageId] failed; the message loses its pending mark, so the next
 * translation pass asks for it again.
 */
class FailureHandler(
    private val kind: Int,
    private val controller: TranslationController,
    private val messageId: String,
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        when (kind) {
            18 -> {
                TranslationController.log("translate $messageId error, " + exception.message)
                controller.presenter.markMessage(messageId, null, false)
            }
            else -> throw IllegalArgumentException("Unknown failure kind $kind")
        }
    }
}
