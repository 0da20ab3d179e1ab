/*
 * Runs one of five suspend jobs chosen by label, casting the generic slots first to fifth to the
 * types that job needs, with number as its integer argument. Label 0 reports a price mismatch to
 * support. Labels 1 and 2 load a picked photo from an Intent, scale it, save it and hand a preview
 * to the screen. Label 3 builds and sends a support message request, and any other label uploads a
 * screenshot with retries. A slot holding the wrong type for the chosen label throws
 * ClassCastException at its cast, and only label 3 returns something other than Unit.
 */
package quanetro

import android.content.Intent
import android.net.Uri
import app.settings.AppSettings
import app.key.ApiResult
import app.maps.util.AppType
import app.orders4.CallRepository
import app.order3.Order
import app.registration.RegistrationFormFragment
import app.servers.RequestType
import app.common2.MessageResources
import app.util4.AppHelpers
import app.util4.Toaster
import app.utils.AppUtils
import app.util4.ScreenshotUploader
import app.state2.SuccessResponse
import moxy.presenterScope
import ru.seltetia.android.pult.mvp.presenter.OrderDocumentsPresenter
import ru.seltetia.android.pult.ui.activity.OrderDocumentsActivity
import java.io.File
import kotlinx.coroutines.withContext

// Runs one of several background jobs chosen by label; the other slots hold that job's arguments.
class MultiActionCoroutine(private val label: Int, private val first: Any?, private val number: Int, private val second: Any?, private val third: Any?, private val fourth: Any?, private val fifth: Any?)  {

    /**
     * Slots a branch does not read are ignored, so callers may leave them null.
     */
    suspend operator fun invoke(): Any? {
        when (label) {
            0 -> {
                val command = first as EmptyState
                val order = second as Order
                val quanetroHelper = third as QuanetroHelper
                // The report compares the command's price with number, e.g. price 150 and number
                // 120 give "150 != 120" followed by the driver id, order id and city lines.
                val orderWait = command.price
                val driverId = AppSettings.getString("DRIVER_ID", "") ?: ""
                // The !! throws if getString returns null despite the default.
                val city= AppSettings.getString("DRIVER_CITY", "0")!!
                val text = StringBuilder().append(orderWait).append(" != ")
                    .append(number)
                    .append("\ndriver_id=").append(driverId)
                    .append(" order_id=").append(order.orderId)
                    .append(" city=").append(city)
                    .toString()

                // Sent through the helper's support repository with a fixed title and 8 as the
                // last argument.
                CallRepository.sendCallRequest(quanetroHelper.supportRepository, "Quanetro price doesn't match 2.59.8 (409)", text, 8)
                return Unit
            }

            1 -> {
                val activity = first as OrderDocumentsActivity
                val intent = second as Intent
                val presenter = third as OrderDocumentsPresenter
                // Becomes true once the file is saved, even if showing the preview then fails.
                var loadingFinished = false;
                try {
                    // A null bitmap skips the whole block, so loadingFinished stays false.
                    AppHelpers.loadBitmapFromIntent(activity, intent)?.let { loaded ->
                        val bitmap = AppHelpers.scaleBitmap(loaded, 1920, true)
                        val previewBitmap = AppHelpers.scaleBitmap(bitmap, 250, false)
                        // Must run before outputFile is read, or the !! on the next line may
                        // throw.
                        presenter.prepareOutputFile()
                        if (AppHelpers.saveBitmapToFile(presenter.outputFile!!, bitmap, 28)) {
                            loadingFinished = true
                            try {
                                // The preview is added in the presenter's scope context. A failure
                                // here is swallowed and loadingFinished stays true, so the
                                // presenter is not told to stop loading.
                                withContext(presenter.presenterScope.coroutineContext) {
                                    presenter.addPhotoData(previewBitmap)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                } catch (e: Exception) {
                }
                // Covers every failure path: no bitmap, a save that returned false, or an
                // exception before the save succeeded.
                if (!loadingFinished) {
                    withContext(presenter.presenterScope.coroutineContext) {
                        presenter.loadingFinished()
                    }
                }

                return Unit
            }
            2 -> {
                val fragment = first as RegistrationFormFragment
                val intent = second as Intent
                var loadingFinished = false
                try {
                    AppHelpers.loadBitmapFromIntent(fragment.requireContext(), intent)?.let { loaded ->
                        val bitmap = AppHelpers.scaleBitmap(loaded, 1920, true)
                        val previewBitmap = AppHelpers.scaleBitmap(bitmap, 250, false)
                        val file = RegistrationFormFragment.createPhotoFile(fragment)
                        if (AppHelpers.saveBitmapToFile(file, bitmap, 28)) {
                            // The fragment gets number back unchanged together with the saved file
                            // and the preview.
                            withContext(fragment.mainScope.coroutineContext) {
                                fragment.onPhotoLoaded(number, file, previewBitmap)
                            }
                            // Set only after onPhotoLoaded returns, so an exception thrown by that
                            // callback also leads to the error toast.
                            loadingFinished = true
                        }
                    }
                } catch (e: Exception) {
                }
                if (!loadingFinished) {
                    // A detached fragment has no context, and then no toast is shown.
                    fragment.context?.let {
                        Toaster.show(it, MessageResources.photoLoadError)
                    }
                }
                return Unit

            }

            3 -> {
                val callRepo = first as CallRepository
                val text = second as String
                val title = third as String
                val city = fourth as AppType?
                val params = ApiResult.toRequest(callRepo, RequestType.MESSAGE_TO_SUPPORT)
                params.putInt("priority", 0)
                // Empty text or title is left out of the request rather than sent as an empty
                // value.
                if (text.isNotEmpty()) {
                    val encoded = if (text.isEmpty()) "" else Uri.encode(text, "UTF-8")
                    params.putString("text", encoded)
                }
                if (title.isNotEmpty()) {
                    val encoded = if (title.isEmpty()) "" else Uri.encode(title, "UTF-8")
                    params.putString("title", encoded)
                }

                // A negative city id means no city is sent.
                if (number >= 0) {
                    params.putInt("city", number)
                }
                if (city != null) {
                    // The enum constant's name is sent, not its ordinal.
                    params.putString("city_type", city.name)
                }
                // The repository's result is returned to the caller unchanged.
                return callRepo.requestWithDefaults(RequestType.MESSAGE_TO_SUPPORT, params)

            }

            else -> {
                val screenshotUploader = first as ScreenshotUploader
                val photoFile = second as File
                val message = third as String
                val name = fourth as String
                val city = fifth as String
                val screenshotRepository = screenshotUploader.repository
                // The upload runs on the repository's io dispatcher, with number passed as the
                // attempt.
                val result = withContext(screenshotRepository.dispatchers.io) {
                            screenshotRepository.upload(name, message, city, photoFile.path, number)
                    }

                if (result is SuccessResponse) {
                    AppUtils.log("ScreensUtils", "send ok")
                    // On success every stored screenshot is removed, not only the uploaded file.
                    screenshotUploader.deleteAllScreenshots()
                } else {
                    AppUtils.log("ScreensUtils", "send error")
                    // Retries with the next attempt number until the limit is reached.
                    if (number <= 3) {
                        // With number 3 a failure starts attempt 4, and a failure at 4 or above
                        // deletes the screenshots instead. Only number, the photo file and the
                        // city are passed on, not message or name.
                        screenshotUploader.uploadScreenshot(number + 1, photoFile, city)
                    } else {
                        screenshotUploader.deleteAllScreenshots()
                    }
                }

                return Unit
            }
        }
    }
}
