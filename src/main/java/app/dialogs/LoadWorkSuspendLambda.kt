package app.dialogs

import app.common2.MessageResources
import app.api.response.ClientResponse
import app.pritenia.PriteNiaLambda
import app.util4.AppHelpers
import app.util4.Toaster
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.ui.dialog.DialogWrapper

suspend fun loadWork(wrapper: DialogWrapper, workId: Long, vs: Boolean) {
  val controller = wrapper.whoWantCallDialog
  // The dialog can be cancelled only while the client loads; cancelling is turned off again once
  // the response arrives.
  controller?.setCancelable(true)
  val workRepository = wrapper.networkStatusHelper
  val response = withContext(workRepository.dispatchers.loadCoroutineDispatcher) {
    PriteNiaLambda(1, wrapper, workRepository, vs, workId).run() as ClientResponse
  }
  wrapper.whoWantCallDialog?.setCancelable(false)
  val client = response.client
  val phone = client?.phone
  if(response.isOk) {
    // An empty phone counts as missing and shows a toast instead of dialing.
    if(phone == null || phone.isEmpty()) {
      Toaster.showErrorResource(wrapper, MessageResources.noPhoneNumber)
    } else {
      AppHelpers.shared.callPhone(wrapper, phone)
    }
  } else {
    val error = response.error
    // Uses the default message when the response carries no error.
    val resolveErrorMessage = error?.let { wrapper.apiErrorUtils.resolveErrorMessage(it) }
            ?: wrapper.apiErrorUtils.getDefaultErrorMessage()
    Toaster.showError(wrapper, resolveErrorMessage)
  }
}

/**
 * The launchable form of [loadWork]: asks for the phone of the order [workId] (the client's, or
 * the driver's own when [vs] is set) and calls it.
 */
class LoadWorkSuspendLambda(
  private val wrapper: DialogWrapper,
  private val workId: Long,
  private val vs: Boolean,
) : suspend (CoroutineScope) -> Unit {

  /** The form with the compiler's continuation slot, which is always null here and not kept. */
  constructor(wrapper: DialogWrapper, workId: Long, vs: Boolean, continuation: Continuation<*>?) : this(wrapper, workId, vs)

  override suspend operator fun invoke(scope: CoroutineScope) {
    loadWork(wrapper, workId, vs)
  }
}
