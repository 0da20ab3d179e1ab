/*
 * Holds a translated text with its language code for the translation cache.
 */
package app.translate2

class CachedTranslation(
    val language: String,
    val text: String
)
