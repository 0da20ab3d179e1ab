// Stand-in for the on-device translator of ML Kit Translation (com.google.mlkit:translate, not
// served by Maven Central). No translation model ships with it: it translates the texts whose
// translations it was given (by a test or a server stand-in) and fails for any other text.
// forLanguages gives the one translator of a language pair, the one Translation's clients use.
package com.google.mlkit.nl.translate.internal

import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class TranslateJni(val sourceLanguage: String, val targetLanguage: String) {
    /** How many clients hold this translator. */
    @JvmField
    val b = AtomicInteger()

    /** True once the translator has run a task. */
    @JvmField
    val c = AtomicBoolean()

    private val translations = ConcurrentHashMap<String, String>()

    fun putTranslation(text: String, translation: String) {
        translations[text] = translation
    }

    fun translate(text: String): String =
        translations[text] ?: throw IllegalStateException("No translation of this text from $sourceLanguage to $targetLanguage")

    /** Runs [callable] on [executor] unless [token] was cancelled first. */
    fun <T> b(executor: Executor, callable: Callable<T>, token: CancellationToken): Task<T> {
        val source = TaskCompletionSource<T>(token)
        executor.execute {
            if (token.isCancellationRequested) {
                source.trySetException(CancellationException("Translation was cancelled"))
                return@execute
            }
            try {
                val result = callable.call()
                c.set(true)
                source.trySetResult(result)
            } catch (e: Exception) {
                source.trySetException(e)
            }
        }
        return source.task
    }

    companion object {
        private val pool = ConcurrentHashMap<Pair<String, String>, TranslateJni>()

        /** The translator of one language pair, shared by every client of that pair. */
        @JvmStatic
        fun forLanguages(sourceLanguage: String, targetLanguage: String): TranslateJni =
            pool.getOrPut(sourceLanguage to targetLanguage) { TranslateJni(sourceLanguage, targetLanguage) }
    }
}
