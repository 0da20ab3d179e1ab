// Stand-in for TranslateRemoteModel of ML Kit Translation (com.google.mlkit:translate, not served by
// Maven Central): the translation model of one language.
package com.google.mlkit.nl.translate

import com.google.mlkit.common.model.RemoteModel

class TranslateRemoteModel private constructor(val language: String) :
    RemoteModel("TRANSLATE:$language") {

    class Builder(private val language: String) {
        fun build(): TranslateRemoteModel = TranslateRemoteModel(language)
    }
}
