package coroutines

import java.io.Closeable
import kotlinx.coroutines.CoroutineDispatcher

/** A coroutine dispatcher that runs blocks on threads of its own and can be closed. */
abstract class DispatcherBase : CoroutineDispatcher(), Closeable
