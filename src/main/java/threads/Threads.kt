package threads

import android.os.Looper

/** Checks of the thread a call runs on. */
object Threads {

    /** Throws when called off the main thread. */
    @JvmStatic
    fun checkMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) {
            "Expected to be called on the main thread but was " + Thread.currentThread().name
        }
    }
}
