package app.crash.storage

import java.io.File

/**
 * A marker file of the crash reporter, named [fileName] in the directory of [fileStore]: it exists
 * while a step runs, so finding it at start means that step did not finish last time.
 */
class ButtonsBinding(val fileName: String, val fileStore: ActivityFindAddressBinding) {

    /** Creates the marker; false when it could not be made or already existed. */
    fun create(): Boolean =
        try {
            File(fileStore.filesDir, fileName).createNewFile()
        } catch (e: java.io.IOException) {
            false
        }
}
