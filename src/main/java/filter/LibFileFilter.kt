package filter

import java.io.File
import java.io.FilenameFilter

/**
 * Accepts the files whose name starts with [libraryName], which catches every extracted copy of
 * the native library, whatever version suffix it got. Kind 0 is the only kind.
 */
class LibFileFilter(private val libraryName: String, private val kind: Int) : FilenameFilter {
    override fun accept(dir: File, name: String): Boolean = when (kind) {
        0 -> name.startsWith(libraryName)
        else -> throw IllegalArgumentException("Unknown filter kind $kind")
    }
}
