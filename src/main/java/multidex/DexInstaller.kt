package multidex

import android.app.Application
import java.io.File
import java.io.IOException
import java.lang.reflect.Field
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * Loads the APK's secondary dex files (classes2.dex, classes3.dex, ...) on virtual machines that
 * load only the first one. ART (VM version 2.1 and later) loads them all by itself.
 */
object DexInstaller {

    private const val SECONDARY_DIR = "code_cache/secondary-dexes"

    /** True when the VM loads every dex file of the APK itself. */
    @JvmStatic
    val isVmMultidexCapable: Boolean by lazy {
        val version = System.getProperty("java.vm.version")
        val match = version?.let { Regex("(\\d+)\\.(\\d+)(\\.\\d+)?").find(it) }
        if (match == null) {
            false
        } else {
            val major = match.groupValues[1].toInt()
            val minor = match.groupValues[2].toInt()
            major > 2 || (major == 2 && minor >= 1)
        }
    }

    /**
     * Extracts each secondary dex of [sourceApk] into its own zip under [dataDir] and appends
     * them to the application's class loader.
     */
    @JvmStatic
    fun doInstallation(app: Application, sourceApk: File, dataDir: File) {
        val outDir = File(dataDir, SECONDARY_DIR)
        if (!outDir.exists() && !outDir.mkdirs()) {
            throw IOException("Failed to create dex directory " + outDir.path)
        }
        val files = ArrayList<File>()
        ZipFile(sourceApk).use { apk ->
            var index = 2
            var entry = apk.getEntry("classes$index.dex")
            while (entry != null) {
                val out = File(outDir, sourceApk.name + ".classes" + index + ".zip")
                if (!out.exists() || out.length() == 0L || out.lastModified() < sourceApk.lastModified()) {
                    val tmp = File(outDir, out.name + ".tmp")
                    ZipOutputStream(tmp.outputStream()).use { zip ->
                        zip.putNextEntry(ZipEntry("classes.dex"))
                        apk.getInputStream(entry).use { it.copyTo(zip) }
                        zip.closeEntry()
                    }
                    if (!tmp.renameTo(out)) {
                        throw IOException("Failed to rename " + tmp.path + " to " + out.path)
                    }
                }
                files.add(out)
                index++
                entry = apk.getEntry("classes$index.dex")
            }
        }
        if (files.isEmpty()) return
        val loader = app.classLoader
        val pathList = findField(loader, "pathList").get(loader)
        val errors = ArrayList<IOException>()
        val makeElements = pathList.javaClass.getDeclaredMethod(
            "makeDexElements", ArrayList::class.java, File::class.java, ArrayList::class.java
        )
        makeElements.isAccessible = true
        val added = makeElements.invoke(pathList, files, outDir, errors) as Array<*>
        val elementsField = findField(pathList, "dexElements")
        val original = elementsField.get(pathList) as Array<*>
        val combined = java.lang.reflect.Array.newInstance(
            original.javaClass.componentType!!, original.size + added.size
        )
        System.arraycopy(original, 0, combined, 0, original.size)
        System.arraycopy(added, 0, combined, original.size, added.size)
        elementsField.set(pathList, combined)
        if (errors.isNotEmpty()) {
            throw errors[0]
        }
    }

    private fun findField(instance: Any, name: String): Field {
        var type: Class<*>? = instance.javaClass
        while (type != null) {
            try {
                return type.getDeclaredField(name).apply { isAccessible = true }
            } catch (e: NoSuchFieldException) {
                type = type.superclass
            }
        }
        throw NoSuchFieldException("Field " + name + " not found in " + instance.javaClass)
    }
}
