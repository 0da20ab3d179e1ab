package app.scope

import dispatch.CoroutineDispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/** The app's dispatchers: [io] for blocking work and [main] for the UI thread. */
open class AppDispatchers : CoroutineDispatchers {
    override val io: CoroutineDispatcher
        get() = Dispatchers.IO

    override val main: CoroutineDispatcher
        get() = Dispatchers.Main

    companion object {
        @JvmField
        val instance = AppDispatchers()

        /** The UI thread's dispatcher. */
        val main: MainCoroutineDispatcher
            get() = Dispatchers.Main

        /** The dispatcher for CPU-bound work. */
        val dispatcher: CoroutineDispatcher
            get() = Dispatchers.Default
    }
}
