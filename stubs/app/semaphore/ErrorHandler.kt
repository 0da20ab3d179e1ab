// Stand-in for kotlinx.coroutines' mutex implementation (internal to the library), that
// app/semaphore/SemaphoreWaiter clears the owner of: the library's own Mutex does the locking;
// the owner the waiter clears is kept here.
package app.semaphore

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.sync.Mutex

class ErrorHandler(private val mutex: Mutex = Mutex()) : Mutex by mutex {
    @Volatile
    @JvmField
    var owner: Any? = null

    companion object {
        @JvmField
        val ownerUpdater: AtomicReferenceFieldUpdater<ErrorHandler, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(ErrorHandler::class.java, Any::class.java, "owner")
    }
}
