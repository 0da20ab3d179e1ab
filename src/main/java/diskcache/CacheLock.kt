package diskcache

import java.io.File

/**
 * A cache of files in one directory, kept under a size limit: when an entry added takes the
 * total past the limit, the least recently used entries are deleted. An entry's file keeps the
 * modification time of when it was stored, so callers can tell its age.
 */
class CacheLock private constructor(val directory: File, val maxSize: Long) {

    /** Keys in order of use, the least recently used first, with their sizes. */
    private val entries = LinkedHashMap<String, Long>(16, 0.75f, true)
    private var size = 0L

    init {
        directory.listFiles()?.sortedBy { it.lastModified() }?.forEach { file ->
            if (file.isFile) {
                entries[file.name] = file.length()
                size += file.length()
            }
        }
    }

    /** The stored file for [key], or null when there is none. */
    @Synchronized
    fun fileFor(key: String): File? {
        if (entries[key] == null) return null
        val file = File(directory, key)
        if (!file.exists()) {
            size -= entries.remove(key) ?: 0L
            return null
        }
        return file
    }

    /**
     * Moves [file] into the cache as the entry for [key], replacing an older one, then deletes
     * the least recently used entries while the total is over the limit.
     */
    @Synchronized
    fun put(file: File, key: String) {
        remove(key, true)
        val target = File(directory, key)
        if (!file.renameTo(target)) {
            file.copyTo(target, overwrite = true)
            file.delete()
        }
        val length = target.length()
        entries[key] = length
        size += length
        trimToSize()
    }

    /** Drops the entry for [key]; its file is deleted too when [deleteFile] is true. */
    @Synchronized
    fun remove(key: String, deleteFile: Boolean) {
        val length = entries.remove(key) ?: return
        size -= length
        if (deleteFile) {
            File(directory, key).delete()
        }
    }

    /** Deletes every entry. */
    @Synchronized
    fun clear() {
        for (key in entries.keys.toList()) {
            remove(key, true)
        }
    }

    private fun trimToSize() {
        val iterator = entries.entries.iterator()
        while (size > maxSize && iterator.hasNext()) {
            val eldest = iterator.next()
            iterator.remove()
            size -= eldest.value
            File(directory, eldest.key).delete()
        }
    }

    companion object {
        /** Opens the cache kept in [directory], creating the directory when it is missing. */
        @JvmStatic
        fun open(directory: File, maxSize: Long): CacheLock {
            require(maxSize > 0) { "maxSize <= 0" }
            if (!directory.exists() && !directory.mkdirs()) {
                throw java.io.IOException("Cannot create $directory")
            }
            return CacheLock(directory, maxSize)
        }
    }
}
