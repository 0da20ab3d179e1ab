package app.torderel

import app.common2.ErrorInfo
import app.dispatch.AndroidCompatUtils
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for [TordeRelView]. The screen state and the loading indicator are replayed to
 * a view attached later (only the last of each); messages run once; the camera request is dropped
 * when no view is attached.
 */
class TordeRelScreenState : MvpViewState<TordeRelView>(), TordeRelView {

    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        private val action: (TordeRelView) -> Unit
    ) : ViewCommand<TordeRelView>(tag, strategy) {
        override fun apply(view: TordeRelView) = action(view)
    }

    private fun dispatch(tag: String, strategy: Class<out StateStrategy>, action: (TordeRelView) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            action(view)
        }
        viewCommands.afterApply(command)
    }

    private fun state(tag: String, action: (TordeRelView) -> Unit) =
        dispatch(tag, AddToEndSingleTagStrategy::class.java, action)

    private fun once(tag: String, action: (TordeRelView) -> Unit) =
        dispatch(tag, OneExecutionStateStrategy::class.java, action)

    override fun render(state: AndroidCompatUtils) = state("state") { it.render(state) }

    override fun openCamera(frontCamera: Boolean) =
        dispatch("openCamera", SkipStrategy::class.java) { it.openCamera(frontCamera) }

    override fun showFailure(error: ErrorInfo) = once("showFailure") { it.showFailure(error) }

    override fun showToast(message: String) = once("showToast") { it.showToast(message) }

    override fun showLoading() = state("loading") { it.showLoading() }

    override fun hideLoading() = state("loading") { it.hideLoading() }

    override fun showPickerDialog() = once("showPickerDialog") { it.showPickerDialog() }

    override fun close() = once("close") { it.close() }
}
