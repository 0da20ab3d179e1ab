/*
 * Firebase ComponentFactory that builds a CoroutineDispatcher from a container Executor. It looks
 * up the Executor qualified by one of Firebase's concurrency annotations and wraps it with
 * asCoroutineDispatcher. Variant 1 picks Background, 2 Lightweight and 3 Blocking; any other value
 * picks UiThread. The companion holds shared instances ready for component registration.
 */
package executors

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import com.google.firebase.annotations.concurrent.Background
import com.google.firebase.annotations.concurrent.Blocking
import com.google.firebase.annotations.concurrent.Lightweight
import com.google.firebase.annotations.concurrent.UiThread

// Wraps the qualified executor picked by the variant into a coroutine dispatcher.
class ExecutorFactory(private val variant: Int) : ComponentFactory<CoroutineDispatcher> {
    companion object {
        /**
         * Variants 0 and 4 both reach the else branch, so defaultExecutor and fallbackExecutor
         * both produce a UiThread dispatcher.
         */
        val defaultExecutor = ExecutorFactory(0)
        val backgroundExecutor = ExecutorFactory(1)
        val lightweightExecutor = ExecutorFactory(2)
        val blockingExecutor = ExecutorFactory(3)
        val fallbackExecutor = ExecutorFactory(4)
    }

    /**
     * Each call wraps the executor in a new dispatcher. The executor itself comes from the
     * container.
     */
    override fun create(container: ComponentContainer): CoroutineDispatcher {
        return when (variant) {
            1 -> {
                    val q = Qualified(Background::class.java, Executor::class.java)
                    val obj = container.get(q)
                    obj.asCoroutineDispatcher()
            }
            2 -> {
                    val q = Qualified(Lightweight::class.java, Executor::class.java)
                    val obj = container.get(q)
                    obj.asCoroutineDispatcher()
            }
            3 -> {
                    val q = Qualified(Blocking::class.java, Executor::class.java)
                    val obj = container.get(q)
                    obj.asCoroutineDispatcher()
            }
            else -> {
                    // Reached for every variant not matched above.
                    val q = Qualified(UiThread::class.java, Executor::class.java)
                    val obj = container.get(q)
                    obj.asCoroutineDispatcher()
            }
        }
    }
}
