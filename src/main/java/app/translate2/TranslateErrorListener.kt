package app.translate2

import com.google.android.gms.tasks.OnFailureListener

// Failure listener for the translate flow.
// Mode 0: failed to download the models. Mode 1: failed to get the downloaded models.
// Other modes: failed to identify the source language.
class TranslateErrorListener(
    private val translator: TranslationController,
    private val mode: Int
) : OnFailureListener {

    /**
     * Each mode clears the flag of the step that failed, initializing or detecting, so that step
     * can be started again later.
     */
    override fun onFailure(exception: Exception) {
        when (mode) {
            0 -> {
                TranslationController.log("init, download models error")
                translator.initializing = false
                val presenter = translator.presenter
                val v = presenter.viewState
                // The progress view is updated first and then the error is shown. ready stays
                // false, so translations are not treated as available.
                v.updateTranslateModelDownloadingProgress()
                v.showTranslateModelDownloadError()
            }
            1 -> {
                translator.initializing = false
                // A failed model lookup shows nothing to the user and leaves activeTranslator
                // null, so the next ensureTranslator call retries.
                TranslationController.log("init, get models error " + exception.message)
            }
            else -> {
                val sb = "identify source lang error, " + exception.message
                TranslationController.log(sb)
                translator.detecting = false
            }
        }
    }
}
