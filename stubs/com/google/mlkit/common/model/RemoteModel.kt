// Stand-in for RemoteModel of ML Kit (com.google.mlkit:common). That artifact is served, but its model
// manager knows only models that their own module registers with it, and the translate module
// (com.google.mlkit:translate) is not served, so common stands in together with the translate
// stand-ins: a model
// that is downloaded on demand, known by its name.
package com.google.mlkit.common.model

abstract class RemoteModel(private val modelName: String) {
    fun getModelName(): String = modelName

    override fun equals(other: Any?): Boolean =
        other is RemoteModel && other.javaClass == javaClass && other.modelName == modelName

    override fun hashCode(): Int = modelName.hashCode()
}
