/*
 * Runs on a coroutine scope and does one of two jobs, chosen by kind. Kind 0 shows the progress
 * view and runs the offer request on the io dispatcher. It then hides progress and either opens
 * OfertaActivity in view mode with the returned url or shows an unknown-error toast. Any other
 * kind only sends an empty coordinate list on io and ignores the result.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import app.api.response.IdUrlResponse
import app.data.result.StatusResult
import app.dispatch.DispatcherHolder
import app.orders4.OfferRequestLambda
import app.orders4.SendCoordinatesLambda
import app.util4.Toaster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.AboutAppActivity
import ru.seltetia.android.pult.ui.activity.OfertaActivity

class AboutAppOfferLoader(private val activity: AboutAppActivity, private val kind: Int) :
  suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    when (kind) {
      0 -> {
        activity.binding.progressView.visibility = View.VISIBLE
        val repository = activity.viewModel
        // dispatchers must be a DispatcherHolder; any other type makes the cast throw
        // ClassCastException.
        val offerUrl: StatusResult =
          withContext((repository.dispatchers as DispatcherHolder).io, OfferRequestLambda(repository, 0))
        activity.binding.progressView.visibility = View.GONE
        // An IdUrlResponse with an empty url is handled the same way as any other result type: the
        // unknown-error toast.
        when (offerUrl) {
          is IdUrlResponse -> {
            if (offerUrl.url.isNotEmpty()) {
              activity.startActivity(
                Intent(activity, OfertaActivity::class.java)
                  .putExtra("EXTRA_URL", offerUrl.url)
                  .putExtra("EXTRA_VIEW_MODE", true)
              )
            } else {
              Toaster.showError(activity, activity.getString(R.string.error_unknown))
            }
          }
          else -> {
            Toaster.showError(activity, activity.getString(R.string.error_unknown))
          }
        }
      }
      else -> {
        val repository = activity.viewModel
        withContext(
          (repository.dispatchers as DispatcherHolder).io,
          SendCoordinatesLambda(repository, emptyList(), null, null, null, false)
        )
      }
    }
  }
}
