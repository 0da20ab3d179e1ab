package app.extensions

import coroutines.ErrorContext
import kotlin.coroutines.CoroutineContext

/** This context with the app's error context added, as AppHelpers.withErrorHandler builds it. */
fun CoroutineContext.withErrorHandler(): CoroutineContext = this + ErrorContext()
