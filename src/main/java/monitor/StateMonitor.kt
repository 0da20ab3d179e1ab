package monitor

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import prefs.PreferenceState

/**
 * Holds the latest [PreferenceState] that a screen reported, so observers see the settings change
 * (a StateFlow passes on only values that differ from the last one).
 */
class StateMonitor {

    private val mutableState = MutableStateFlow<PreferenceState?>(null)

    val state: StateFlow<PreferenceState?> = mutableState

    fun update(newState: PreferenceState) {
        mutableState.value = newState
    }

    companion object {
        val instance: StateMonitor by lazy { StateMonitor() }
    }
}
