// Stand-in for TranslatorOptions of ML Kit Translation (com.google.mlkit:translate, not served by
// Maven Central): the source and target language of a translator.
package com.google.mlkit.nl.translate

class TranslatorOptions private constructor(val sourceLanguage: String, val targetLanguage: String) {

    class Builder {
        private var sourceLanguage: String? = null
        private var targetLanguage: String? = null

        fun setSourceLanguage(language: String): Builder = apply { sourceLanguage = language }

        fun setTargetLanguage(language: String): Builder = apply { targetLanguage = language }

        fun build(): TranslatorOptions = TranslatorOptions(
            checkNotNull(sourceLanguage) { "No source language set" },
            checkNotNull(targetLanguage) { "No target language set" },
        )
    }
}
