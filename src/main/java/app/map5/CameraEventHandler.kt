/*
 * Routes camera events to the optional listeners of a MapCameraController, and kind decides how
 * each event is read. Kind 0 treats any event as a position change. Kind 1 casts it to
 * CameraState, and kind 2 casts it to CameraAnimatedMoveResult and ignores it. Any other kind only
 * reports an error.
 */
package app.map5

import app.diagnostics.ErrorLog as ErrorReporter
import ru.alneria.sdk.map.CameraAnimatedMoveResult
import ru.alneria.sdk.map.CameraState

class CameraEventHandler(
    val owner: MapCameraController,
    val kind: Int,
) : (Any) -> Unit {
    override fun invoke(event: Any) {
        when (kind) {
            0 -> {
                owner.positionListener?.onPositionChanged()
            }
            1 -> {
                val cameraState = event as CameraState
                // Ordinal 0 reports a move with true and ordinal 2 reports idle, while ordinal 1
                // does nothing; a null listener is skipped.
                when (cameraState.ordinal) {
                    0 -> {
                        owner.moveListener?.onMove(true)
                    }
                    1 -> Unit
                    2 -> {
                        owner.idleListener?.onIdle()
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            2 -> {
                val result = event as CameraAnimatedMoveResult
                // Animated move results need no handling.
                when (result.ordinal) {
                    0, 1, 2 -> Unit
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            else -> {
                ErrorReporter.report()
            }
        }
    }
}
