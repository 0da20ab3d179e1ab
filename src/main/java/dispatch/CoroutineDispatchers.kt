package dispatch

import kotlinx.coroutines.CoroutineDispatcher

/** The dispatchers repositories run their work on. */
interface CoroutineDispatchers {
    val io: CoroutineDispatcher
    val main: CoroutineDispatcher
}
