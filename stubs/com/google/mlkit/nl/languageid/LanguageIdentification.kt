// Stand-in for LanguageIdentification, the entry point of ML Kit Language ID
// (com.google.mlkit:language-id, not served by Maven Central). No model ships: a text's language
// is known only when it was given (putLanguage, by a test or a server stand-in); any other text is
// undetermined ("und").
package com.google.mlkit.nl.languageid

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object LanguageIdentification {
    private val executor: Executor by lazy { Executors.newSingleThreadExecutor() }

    private val languages = ConcurrentHashMap<String, String>()

    fun putLanguage(text: String, languageTag: String) {
        languages[text] = languageTag
    }

    @JvmStatic
    fun getClient(): LanguageIdentifier = Client()

    private class Client : LanguageIdentifier {
        private val cancellation = CancellationTokenSource()

        override fun identifyLanguage(text: String): Task<String> {
            val source = TaskCompletionSource<String>(cancellation.token)
            executor.execute {
                if (cancellation.token.isCancellationRequested) {
                    source.trySetException(CancellationException("LanguageIdentification has been closed"))
                } else {
                    source.trySetResult(languages[text] ?: LanguageIdentifier.UNDETERMINED_LANGUAGE_TAG)
                }
            }
            return source.task
        }

        override fun close() {
            cancellation.cancel()
        }
    }
}
