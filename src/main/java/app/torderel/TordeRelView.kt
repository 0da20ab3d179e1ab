package app.torderel

import app.common2.ErrorInfo
import app.dispatch.AndroidCompatUtils
import moxy.MvpView

/**
 * The vehicle inspection (photo check) screen as TordeRelPresenter drives it: one screen state at
 * a time ([render]), the camera for one template, and messages.
 */
interface TordeRelView : MvpView {
    /** Shows one of the screen states: loading, the photo list, allowed/waiting, blocked or error. */
    fun render(state: AndroidCompatUtils)

    /** Opens the camera for the selected template; [frontCamera] for a selfie template. */
    fun openCamera(frontCamera: Boolean)

    fun showFailure(error: ErrorInfo)

    fun showToast(message: String)

    fun showLoading()

    fun hideLoading()

    /** Offers to send again after a failed send. */
    fun showPickerDialog()

    fun close()
}
