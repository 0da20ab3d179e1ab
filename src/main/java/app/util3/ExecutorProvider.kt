/*
 * Supplies, through ComponentFactory.create, an Executor fetched from the container under a
 * qualifier chosen by kind and wrapped by CoroutineLauncher.from. Kind 1 maps to background, 2 to
 * lightweight and 3 to blocking; every other kind falls to the UI executor. The companion offers
 * five shared instances for kinds 0 to 4.
 */
package app.util3

import app.dispatch4.ComponentFactory
import app.dispatch4.Qualified
import app.nav.ActivityBinding2
import app.coroutines.CoroutineLauncher
import qualifiers.BackgroundQualifier
import qualifiers.BlockingQualifier
import qualifiers.LightweightQualifier
import qualifiers.UiQualifier
import java.util.concurrent.Executor

class ExecutorProvider2(@JvmField val kind: Int) : ComponentFactory {
    // Looks up the executor qualified for this kind and wraps it.
    override fun create(container: ActivityBinding2): Any? {
                // The "as Executor" cast throws if the container returns null or something that
                // isn't an Executor.
                return when (kind) {
                    1 -> CoroutineLauncher.from(container.get(Qualified(BackgroundQualifier::class.java, Executor::class.java)) as Executor)
                    2 -> CoroutineLauncher.from(container.get(Qualified(LightweightQualifier::class.java, Executor::class.java)) as Executor)
                    3 -> CoroutineLauncher.from(container.get(Qualified(BlockingQualifier::class.java, Executor::class.java)) as Executor)
                    else -> CoroutineLauncher.from(container
                        .get(Qualified(UiQualifier::class.java, Executor::class.java)) as Executor)
                }
    }

    companion object {
        /**
         * Kind 0 has no branch of its own, so this instance yields the same UI executor as
         * uiExecutor.
         */
        @JvmField
        val defaultExecutor: ExecutorProvider2 = ExecutorProvider2(0)

        @JvmField
        val backgroundExecutor: ExecutorProvider2 = ExecutorProvider2(1)

        @JvmField
        val lightweightExecutor: ExecutorProvider2 = ExecutorProvider2(2)

        @JvmField
        val blockingExecutor: ExecutorProvider2 = ExecutorProvider2(3)

        @JvmField
        val uiExecutor: ExecutorProvider2 = ExecutorProvider2(4)
    }
}
