package app.translate2

// Callback invoked in two ways:
// Mode 0: language identification result (String) → store the source language and
//         notify the presenter, unless the language is undetermined.
// Other modes: model download success → mark the translator ready and notify the presenter.
class LanguageReadyCallback(
    private val translator: TranslationController,
    private val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(result: Any?) {
        when (mode) {
            0 -> {
                val lang = result as String
                // "und" marks an undetermined language. In that case sourceLang keeps its earlier
                // value and no refresh is requested.
                val isUnknown = lang == "und"
                if (!isUnknown) {
                    val sb = "source lang is $lang"
                    TranslationController.log(sb)
                    // detecting is cleared in both branches so another identification can run.
                    translator.detecting = false
                    translator.sourceLang = lang
                    val presenter = translator.presenter
                    presenter.updateTranslationState()
                } else {
                    val sb = "source lang is UNDEFINED"
                    TranslationController.log(sb)
                    translator.detecting = false
                }
            }
            else -> {
                TranslationController.log("init, models ready ")
                // This is the same sequence as the already-downloaded path in
                // TranslateFlowCallback.
                translator.initializing = false
                translator.ready = true
                val presenter = translator.presenter
                val v = presenter.viewState
                v.updateTranslateModelDownloadingProgress()
                v.hideTranslateModelDownloadError()
                presenter.updateTranslationState()
            }
        }
    }
}
