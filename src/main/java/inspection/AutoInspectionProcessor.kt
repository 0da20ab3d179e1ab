package inspection

import processing.TimestampMapper
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity

/**
 * The photo processor of the car inspection shots: the same scaling and saving as
 * [TimestampMapper], with the date stamp only when [withTimestamp] asks for it.
 */
class AutoInspectionProcessor(activity: FotoapparatActivity, private val withTimestamp: Boolean) : TimestampMapper(activity) {
    override val drawTimestamp: Boolean
        get() = withTimestamp
}
