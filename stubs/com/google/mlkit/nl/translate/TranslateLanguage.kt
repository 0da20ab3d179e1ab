// Stand-in for TranslateLanguage of ML Kit Translation (com.google.mlkit:translate, not served by
// Maven Central): the languages a translator can take, by their BCP-47 language code.
package com.google.mlkit.nl.translate

import java.util.Locale

object TranslateLanguage {
    private val languages = setOf(
        "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et",
        "fa", "fi", "fr", "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is", "it", "ja",
        "ka", "kn", "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru",
        "sk", "sl", "sq", "sv", "sw", "ta", "te", "th", "tl", "tr", "uk", "ur", "vi", "zh",
    )

    /** The translator language of [languageTag] ("en-US" gives "en"), or null when none takes it. */
    @JvmStatic
    fun fromLanguageTag(languageTag: String): String? {
        val language = when (val code = Locale.forLanguageTag(languageTag).language) {
            "iw" -> "he"
            "in" -> "id"
            "nb", "nn" -> "no"
            "fil" -> "tl"
            else -> code
        }
        return language.takeIf { it in languages }
    }
}
