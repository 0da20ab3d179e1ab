package app.dialogs

import app.common2.MessageResources
import app.util4.Toaster
import app.data.result.StatusResult
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import quanetro.MultiActionCoroutine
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
    val result = MultiActionCoroutine(3, owner.tariffRepository, -1, text, "", null, null).invoke() as StatusResult
    progressDialog?.setLoading(false)
    if (result.isSuccess()) {
        // Loading is switched off before either toast, whichever way the request went.
        Toaster.show(context, R.string.message_sent)
    } else {
        Toaster.showErrorResource(context, MessageResources.DEFAULT_ERROR)
    }
}

/**
 * The launchable form of [sendRatingToSupport], as RatingDialogSubmitAction starts it.
 */
class SupportRequestLambda(
    private val owner: RatingDialog,
    private val rating: Float,
    private val comment: String,
) : suspend (CoroutineScope) -> Unit {

    /** The form with the compiler's continuation slot, which is always null here and not kept. */
    constructor(owner: RatingDialog, rating: Float, comment: String, continuation: Continuation<*>?) : this(owner, rating, comment)

    override suspend operator fun invoke(scope: CoroutineScope) {
        sendRatingToSupport(owner, rating, comment)(scope)
    }
}
