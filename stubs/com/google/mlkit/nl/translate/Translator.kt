// Stand-in for the Translator client of ML Kit Translation (com.google.mlkit:translate, not served
// by Maven Central): translates text from the source to the target language of its options.
package com.google.mlkit.nl.translate

import com.google.android.gms.tasks.Task
import java.io.Closeable

interface Translator : Closeable {
    /** The translation of [text]; fails for a text the translator has no translation of. */
    fun translate(text: String): Task<String>

    /** Makes the models of both languages available; no model ships, so nothing is fetched. */
    fun downloadModelIfNeeded(): Task<Void?>

    override fun close()
}
