package ru.alneria.sdk

import java.lang.ref.ReferenceQueue

internal class Cleaner() {
    private val list = CleanableRefList()
    private val queue = ReferenceQueue<Any>()
    /**
     * Daemon thread, so it never keeps the JVM alive.
     */
    private val thread = Thread(this::run).also {
        it.isDaemon = true
        it.name = "2GIS Cleaner"
        it.start()
    }

    // Blocks on the queue and cleans each reference once its referent has been collected
    private fun run() {
        while (true) {
            val ref = queue.remove() ?: continue
            // Only CleanableRef objects are registered against this queue, so the cast holds.
            val cleanable = ref as Cleanable
            cleanable.clean()
        }
    }

    fun register(obj: Any, action: () -> Unit): Cleanable = CleanableRef(obj, queue, action, list)

    companion object {
        /** The body of the daemon thread: runs the clean loop of [cleaner] on the calling thread. */
        @JvmStatic
        fun a(cleaner: Cleaner) = cleaner.run()
    }
}
