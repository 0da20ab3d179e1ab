// Stand-in for the crash reporting SDK's report persistence: stored reports under a file store.
package files

import java.io.File

class ReportPersistence(@JvmField val fileStore: FileStore) {
    companion object {
        @JvmStatic
        fun deleteAll(files: List<File>) {
            for (file in files) {
                file.delete()
            }
        }
    }
}
