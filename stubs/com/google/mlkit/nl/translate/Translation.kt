// Stand-in for Translation, the entry point of ML Kit Translation (com.google.mlkit:translate, not
// served by Maven Central). Its translators share one TranslateJni per language pair
// (TranslateJni.forLanguages) and run on one background thread.
package com.google.mlkit.nl.translate

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.internal.TranslateJni
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object Translation {
    private val executor: Executor by lazy { Executors.newSingleThreadExecutor() }

    @JvmStatic
    fun getClient(options: TranslatorOptions): Translator {
        val jni = TranslateJni.forLanguages(options.sourceLanguage, options.targetLanguage)
        jni.b.incrementAndGet()
        return Client(jni)
    }

    private class Client(private val jni: TranslateJni) : Translator {
        private val cancellation = CancellationTokenSource()

        override fun translate(text: String): Task<String> =
            jni.b(executor, Callable { jni.translate(text) }, cancellation.token)

        override fun downloadModelIfNeeded(): Task<Void?> {
            if (cancellation.token.isCancellationRequested) {
                return Tasks.forException(IllegalStateException("Translator has been closed"))
            }
            // Nothing is fetched, as no model ships; the models of both languages count as
            // downloaded from now on.
            val models = RemoteModelManager.getInstance()
            models.markDownloaded(TranslateRemoteModel.Builder(jni.sourceLanguage).build())
            models.markDownloaded(TranslateRemoteModel.Builder(jni.targetLanguage).build())
            return Tasks.forResult(null)
        }

        override fun close() {
            if (!cancellation.token.isCancellationRequested) {
                cancellation.cancel()
                jni.b.decrementAndGet()
            }
        }
    }
}
