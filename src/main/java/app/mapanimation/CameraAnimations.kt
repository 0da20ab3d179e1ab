package app.mapanimation

import ru.alneria.sdk.Duration
import ru.alneria.sdk.map.CameraAnimationType

/**
 * How the 2GIS camera animates its moves: 250 ms, the same time the Google camera takes to replay
 * an update after the paddings change.
 */
object CameraAnimations {
    @JvmField
    val MOVE_DURATION: Duration = Duration.ofMilliseconds(250)

    @JvmField
    val MOVE_ANIMATION: CameraAnimationType = CameraAnimationType.DEFAULT
}
