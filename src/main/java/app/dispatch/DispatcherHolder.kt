package app.dispatch

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * A coroutine scope that also hands out the dispatcher its work runs on. Repositories keep one as
 * their extra and run requests with withContext(holder.dispatcher); screens launch into it.
 */
class DispatcherHolder(override val coroutineContext: CoroutineContext) : CoroutineScope {

    /** The scope's own dispatcher, or IO when its context names none. */
    val dispatcher: CoroutineDispatcher
        get() = coroutineContext[ContinuationInterceptor] as? CoroutineDispatcher ?: Dispatchers.IO

    val dispatchers: CoroutineDispatcher get() = dispatcher

    val loadCoroutineDispatcher: CoroutineDispatcher get() = dispatcher

    val io: CoroutineDispatcher get() = Dispatchers.IO
}
