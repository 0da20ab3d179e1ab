package media.util

/**
 * A one-shot gate between two threads: [block] waits until another thread calls [signal], and
 * returns at once once that has happened.
 */
class BlockingResult {

    private val lock = Object()
    private var signalled = false

    fun signal() {
        synchronized(lock) {
            signalled = true
            lock.notifyAll()
        }
    }

    /** Waits until [signal] was called; an interrupt does not end the wait. */
    fun block() {
        var interrupted = false
        synchronized(lock) {
            while (!signalled) {
                try {
                    lock.wait()
                } catch (e: InterruptedException) {
                    interrupted = true
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt()
        }
    }
}
