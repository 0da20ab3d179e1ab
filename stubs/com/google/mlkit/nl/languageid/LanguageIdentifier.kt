// Stand-in for the LanguageIdentifier client of ML Kit Language ID (com.google.mlkit:language-id,
// not served by Maven Central): tells the language of a text as a BCP-47 tag.
package com.google.mlkit.nl.languageid

import com.google.android.gms.tasks.Task
import java.io.Closeable

interface LanguageIdentifier : Closeable {
    /** The language of [text], or [UNDETERMINED_LANGUAGE_TAG] when it can't be told. */
    fun identifyLanguage(text: String): Task<String>

    override fun close()

    companion object {
        const val UNDETERMINED_LANGUAGE_TAG = "und"
    }
}
