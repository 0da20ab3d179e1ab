package app.torderel

import app.common2.ErrorInfo
import views.LambdaViewState
import app.dispatch.AndroidCompatUtils
import app.events.DispatchCommand
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state for [TordeRelView]. The screen state and the loading indicator are replayed to
 * a view attached later (only the last of each); messages run once; the camera request is dropped
 * when no view is attached.
 */
class TordeRelScreenState : LambdaViewState<TordeRelView>(), TordeRelView {

    /** Recorded as the screen's setState command, so only the last state is replayed. */
    override fun render(state: AndroidCompatUtils) {
        @Suppress("UNCHECKED_CAST")
        val command = DispatchCommand(state) as ViewCommand<TordeRelView>
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.render(state)
        }
        viewCommands.afterApply(command)
    }

    override fun openCamera(frontCamera: Boolean) =
        dispatch("openCamera", SkipStrategy::class.java) { it.openCamera(frontCamera) }

    override fun showFailure(error: ErrorInfo) = once("showFailure") { it.showFailure(error) }

    override fun showToast(message: String) = once("showToast") { it.showToast(message) }

    override fun showLoading() = state("loading") { it.showLoading() }

    override fun hideLoading() = state("loading") { it.hideLoading() }

    override fun showPickerDialog() = once("showPickerDialog") { it.showPickerDialog() }

    override fun close() = once("close") { it.close() }
}
