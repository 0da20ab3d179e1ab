// Stand-in for the reactive library's DisposableHelper: sets and replaces the disposal kept in an
// observer's atomic reference.
package helpers

import disposables.Disposal
import java.util.concurrent.atomic.AtomicReference

object DisposalHelper {

    /** Marks a reference whose owner has been disposed; anything set after it is disposed at once. */
    val DISPOSED: Disposal = object : Disposal {
        override fun dispose() {}

        override fun isDisposed(): Boolean = true
    }

    /** Sets the disposal only if none was set; otherwise disposes the new one and returns false. */
    @JvmStatic
    fun setOnce(field: AtomicReference<Disposal?>, disposal: Disposal): Boolean {
        if (field.compareAndSet(null, disposal)) {
            return true
        }
        disposal.dispose()
        if (field.get() !== DISPOSED) {
            throw IllegalStateException("Disposable already set!")
        }
        return false
    }

    /** Replaces the disposal without disposing the old one; once disposed, the new one is disposed. */
    @JvmStatic
    fun replace(field: AtomicReference<Disposal?>, disposal: Disposal?): Boolean {
        while (true) {
            val current = field.get()
            if (current === DISPOSED) {
                disposal?.dispose()
                return false
            }
            if (field.compareAndSet(current, disposal)) {
                return true
            }
        }
    }
}
