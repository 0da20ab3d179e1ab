package app.model

import java.io.File

/** Where a module keeps its downloaded files: one folder under the app's files. */
class TaskStorage(val directory: File) {
    fun fileFor(name: String): File = File(directory, name)
}
