package app.translate2

import android.content.Context
import android.util.Log
import com.google.mlkit.nl.translate.TranslateLanguage
import app.dispatch.CallbackAdapter
import com.google.mlkit.common.MlKit
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.google.mlkit.nl.languageid.LanguageIdentifier
import com.google.mlkit.nl.translate.Translator
import ru.seltetia.android.pult.ui.screens.chat.ChatPresenter
import utils.MiscUtils

// Controller for the chat translate flow. Owns the translator client, checks which
// models are downloaded, and reports readiness to the chat presenter.
class TranslationController(context: Context, val presenter: ChatPresenter) {

    var activeTranslator: Translator? = null
    var models: LanguageIdentifier? = null

    var sourceLang: String? = null
    var targetLang: String? = null
    var ready = false
    var initializing = false
    var detecting = false

    init {
        // Ensure the ML Kit SDK is initialized exactly once before any call into it.
        try {
            // The flag is set before initialize runs. If initialize throws, the exception is
            // swallowed and never retried.
            if (!MiscUtils.hasLoggedError) {
                MiscUtils.hasLoggedError = true
                MlKit.initialize(context)
            }
        } catch (_: Exception) {}
    }

    // Returns the active Translator, or null while it is not set up yet.
    // When both language codes resolve, starts setup by fetching the downloaded models.
    fun ensureTranslator(): Translator? {
        // Once a client exists it is returned without checking ready, which may still be false
        // during a download.
        if (activeTranslator != null) return activeTranslator
        // initializing blocks a second model lookup while one is pending. Nothing starts without a
        // non-empty sourceLang.
        if (!initializing && (hasSourceLanguage() && activeTranslator == null)) {
            val src = sourceLang?.let { TranslateLanguage.fromLanguageTag(it) }
            val target = targetLang?.let { TranslateLanguage.fromLanguageTag(it) }
            log("init $src $target")
            // If either code fails to resolve, initializing stays false and a later call tries
            // again.
            if (src != null && target != null) {
                initializing = true
                val view = RemoteModelManager.getInstance().getDownloadedModels(TranslateRemoteModel::class.java)
                // The downloaded models go to TranslateFlowCallback mode 0 with the resolved
                // codes. A failure goes to TranslateErrorListener mode 1.
                view.addOnSuccessListener(CallbackAdapter(TranslateFlowCallback(this, src, target, 0), 29))
                    .addOnFailureListener(TranslateErrorListener(this, 1))
            }
        }
        // This is always null even when setup has started. Callers get the client on a later call,
        // after the callback sets activeTranslator.
        return null
    }

    fun hasSourceLanguage(): Boolean {
        val sl = sourceLang
        return sl != null && sl.length > 0
    }

    companion object {
        // Translation cache sized by the UTF-8 bytes of its entries, up to 1/20 of the max heap.
        val cache = TranslationSizeCache((Runtime.getRuntime().maxMemory() / 20).toInt(), 0)

        fun log(msg: String) {
            Log.d("TGFTranslator", msg)
        }
    }
}
