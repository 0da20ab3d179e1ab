package s5

import com.google.android.gms.tasks.Task
import java.util.concurrent.Callable

/** Holds the crash reporter's background worker [a]. */
interface e_2 {
    val a: Worker

    /** Runs work in order on one background thread. */
    interface Worker {
        fun a(work: Runnable)

        fun <T> b(work: Callable<Task<T>>): Task<T>
    }
}
