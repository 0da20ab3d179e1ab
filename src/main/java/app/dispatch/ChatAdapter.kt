package app.dispatch

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Thread factory of the disk-io pool of [app.threading.HandlerHolder] (which passes kind 2). Threads
 * are named "arch_disk_io_" and a counter starting at 0; [kind] is kept for the caller.
 */
class ChatAdapter(@JvmField val kind: Int) : ThreadFactory {
    private val threadId = AtomicInteger(0)

    override fun newThread(runnable: Runnable): Thread {
        val thread = Thread(runnable)
        thread.name = "arch_disk_io_" + threadId.getAndIncrement()
        return thread
    }
}
