// Stand-in for the crash reporting SDK's file store: the directories its reports are kept in.
package files

import java.io.File

class FileStore(@JvmField val directory: File) {
    @JvmField
    val reportsDir = File(directory, "reports")

    @JvmField
    val priorityReportsDir = File(directory, "priority-reports")

    @JvmField
    val nativeReportsDir = File(directory, "native-reports")

    companion object {
        /** The files of a listing, empty when the directory could not be read. */
        @JvmStatic
        fun safeList(files: Array<File>?): List<File> = files?.toList() ?: emptyList()
    }
}
