package dialogs

import app.driverprofile.PaidShiftsOffersFragment
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity

/**
 * Positive-button actions of message dialogs, chosen by [kind]. Kind 3: the shift picked on the
 * paid-shifts offers page (kept on the fragment) is opened on its activity.
 */
class DialogActions(private val target: Any?, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        3 -> {
            val fragment = target as PaidShiftsOffersFragment
            val shift = fragment.offersRepository
            if (shift != null) {
                (fragment.activity as? PaidShiftsActivity)?.onShiftSelected(shift)
            }
            Unit
        }
        else -> throw IllegalArgumentException("No dialog action of kind $kind")
    }
}
