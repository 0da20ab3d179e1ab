// Stand-in for the map SDK's native library installer helper (package `installer`), which the SDK
// loader ru.alneria.sdk.DGis calls to find its .so inside the installed APK. Own code, written
// from the calls in DGis: finds `lib/<abi>/<name>` entries in the base and split APKs.
package installer

import android.content.Context
import archive.ZipLibraryEntry
import java.io.Closeable
import java.io.File
import java.util.zip.ZipFile

object AppModule {

    private fun apkPaths(context: Context): List<String> {
        val info = context.applicationInfo
        return listOfNotNull(info.sourceDir) + (info.splitSourceDirs?.toList() ?: emptyList())
    }

    /**
     * The entry of [libraryName] for the first of [abis] that an APK of the app holds, with the
     * open APK it is in; null when none holds it.
     */
    fun findApkLibrary(context: Context, abis: Array<String>, libraryName: String): ZipLibraryEntry? {
        for (path in apkPaths(context)) {
            if (!File(path).canRead()) continue
            val zip = try {
                ZipFile(path)
            } catch (e: Exception) {
                continue
            }
            for (abi in abis) {
                val entry = zip.getEntry("lib/$abi/$libraryName")
                if (entry != null) return ZipLibraryEntry(zip, entry)
            }
            closeSilently(zip)
        }
        return null
    }

    /** The ABIs for which the app's APKs hold [libraryName]. */
    fun getSupportedAbis(context: Context, libraryName: String): Array<String> {
        val found = LinkedHashSet<String>()
        for (path in apkPaths(context)) {
            ZipFile(path).use { zip ->
                for (entry in zip.entries()) {
                    val parts = entry.name.split("/")
                    if (parts.size == 3 && parts[0] == "lib" && parts[2] == libraryName) found.add(parts[1])
                }
            }
        }
        return found.toTypedArray()
    }

    /** Closes [closeable], ignoring a null one and any failure. */
    fun closeSilently(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }
}
