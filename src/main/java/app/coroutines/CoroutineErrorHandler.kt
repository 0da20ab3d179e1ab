package app.coroutines

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * A coroutine context element that handles the uncaught exceptions of the coroutines it is
 * installed in; each implementation decides what to do with them.
 */
interface CoroutineErrorHandler : CoroutineExceptionHandler
