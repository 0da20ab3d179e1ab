package app.dialogs

import app.common2.MessageResources
import app.dispatch.DispatcherHolder
import app.pritenia.PriteNiaLambda
import app.util4.AppHelpers
import app.util4.Toaster
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.ui.dialog.DialogWrapper

suspend fun loadWork(wrapper: DialogWrapper, workId: Long, vs: Boolean) {
  val controller = wrapper.whoWantCallDialog
  // The dialog can be cancelled only while the client loads; cancelling is turned off again once
  // the response arrives.
  controller?.setCancelable(true)
  val workRepository = wrapper.workRepository
  val response = withContext((workRepository.dispatcherHolder as DispatcherHolder).loadCoroutineDispatcher, PriteNiaLambda(workRepository, vs, workId, null))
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
