// Stand-in for RemoteModelManager of ML Kit (com.google.mlkit:common). That artifact is served, but its model
// manager knows only models that their own module registers with it, and the translate module
// (com.google.mlkit:translate) is not served, so common stands in together with the translate
// stand-ins.
// No model ships with the stand-ins: a model counts as downloaded once a client of this process
// has fetched it (the translators' downloadModelIfNeeded records theirs here).
package com.google.mlkit.common.model

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class RemoteModelManager private constructor() {
    private val downloaded = LinkedHashSet<RemoteModel>()

    /** The downloaded models of [type]. */
    fun <T : RemoteModel> getDownloadedModels(type: Class<T>): Task<Set<T>> {
        val models = synchronized(downloaded) { downloaded.filterIsInstance(type).toSet() }
        return Tasks.forResult(models)
    }

    /** Records [model] as downloaded. */
    fun markDownloaded(model: RemoteModel) {
        synchronized(downloaded) { downloaded.add(model) }
    }

    companion object {
        private val instance = RemoteModelManager()

        @JvmStatic
        fun getInstance(): RemoteModelManager = instance
    }
}
