package app.flow

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A state flow that the Java settings holders keep their current value in: collectors get the
 * current value first and then every change, and emit replaces the value.
 */
class MutableState<T>(initial: T) : MutableStateFlow<T> by MutableStateFlow(initial)
