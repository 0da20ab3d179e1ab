package app.translate2

import app.dispatch.CallbackAdapter
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.TranslatorOptions

// Main async flow callback. Mode 0: given the set of downloaded models, create the translator
// for the source/target pair and, if either model is missing, download the models before
// reporting readiness through LanguageReadyCallback.
// Other modes: on translation success, cache the result and deliver the translated string.
class TranslateFlowCallback(
    private val translator: TranslationController,
    private val messageId: String,
    private val targetLang: String,
    private val mode: Int
) : Function1<Any?, Unit> {

    /**
     * Mode 0 expects a Set of TranslateRemoteModel and other modes expect a String. Any other
     * result type throws ClassCastException. In mode 0 the controller passes the resolved source
     * code as messageId.
     */
    override fun invoke(result: Any?) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val models = result as Set<TranslateRemoteModel>
                var hasSource = false
                var hasTarget = false
                // A model counts as present only when its language equals the code exactly. Both flags
                // start false, so an empty set always takes the download branch.
                for (entry in models) {
                    if (entry.language == messageId) hasSource = true
                    if (entry.language == targetLang) hasTarget = true
                }
                val presenter = translator.presenter
                val options = TranslatorOptions.Builder()
                    .setSourceLanguage(messageId)
                    .setTargetLanguage(targetLang)
                    .build()
                val client = Translation.getClient(options)
                // The client is published before its models are known to be present. From here on
                // ensureTranslator returns it, even while a download is still running and ready is
                // false.
                translator.activeTranslator = client
                // Only when both models are already present is the download skipped and readiness
                // set at once. This matches what LanguageReadyCallback does after a download.
                if (hasSource && hasTarget) {
                    TranslationController.log("init OK")
                    translator.initializing = false
                    translator.ready = true
                    val ps = presenter.viewState
                    ps.updateTranslateModelDownloadingProgress()
                    ps.hideTranslateModelDownloadError()
                    presenter.updateTranslationState()
                } else {
                    TranslationController.log("init, download models")
                    val v = presenter.viewState
                    v.showTranslateModelDownloadingProgress()
                    // The download runs under the default conditions. Success goes to
                    // LanguageReadyCallback mode 1 and failure to TranslateErrorListener mode 0.
                    // Both clear initializing, so the flag never stays set once the task finishes.
                    val downloadTask = client.downloadModelIfNeeded()
                    val readyCb = LanguageReadyCallback(translator, 1)
                    val successListener = CallbackAdapter<Void?>(readyCb, 28)
                    downloadTask.addOnSuccessListener(successListener)
                        .addOnFailureListener(TranslateErrorListener(translator, 0))
                }
            }
            else -> {
                // Non-zero modes handle a finished translation, where messageId identifies the
                // message shown by the presenter.
                val translatedText = result as String
                val sb = "translate $messageId OK"
                TranslationController.log(sb)
                val targetLangCode = translator.targetLang
                // The entry is cached only when the controller has a target language. The
                // presenter is notified either way.
                if (targetLangCode != null) {
                    val entry = CachedTranslation(targetLangCode, translatedText)
                    TranslationController.cache.put(targetLang, entry)
                }
                val presenter = translator.presenter
                presenter.markMessage(messageId, translatedText, true)
            }
        }
    }
}
