package app.dialogs

import app.common2.MessageResources
import app.util4.Toaster
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.android.pult.R

/**
 * Sends [rating] and [comment] to support as one message, showing progress on the
 * owner's dialog while the request runs, then reports the outcome with a toast.
 */
fun sendRatingToSupport(owner: RatingDialog, rating: Float, comment: String): suspend CoroutineScope.() -> Unit = {
    val progressDialog = owner.dialog
    val context = owner.context
    progressDialog?.setLoading(true)
    val text = context.getString(R.string.rating_support_message, rating.toString(), comment)
    val result = owner.supportRepository.sendMessage(text, 1)
    progressDialog?.setLoading(false)
    if (result.isSuccess()) {
        // Loading is switched off before either toast, whichever way the request went.
        Toaster.showMessage(context, R.string.message_sent, null, 12)
    } else {
        Toaster.showError(context, MessageResources.DEFAULT_ERROR)
    }
}
