/*
 * Emits STARTED into ActiveProfileResolver's shared state flow when constructed with enabled true,
 * otherwise STOPPED.
 */
package app.driver.settings

internal class ExperienceStateEmitter(
    private val enabled: Boolean
) {
    suspend fun emitState() {
        if (enabled) {
            ActiveProfileResolver.stateFlow.emit(StateMarker.STARTED)
        } else {
            ActiveProfileResolver.stateFlow.emit(StateMarker.STOPPED)
        }
    }
}
