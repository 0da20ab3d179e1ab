package app.session

import app.semaphore.ErrorHandler
import app.subscriber.Subscriber

/**
 * subscriber starts null and can be attached after the pair is built.
 */
data class Dependency(val mutex: ErrorHandler, var subscriber: Subscriber? = null)
