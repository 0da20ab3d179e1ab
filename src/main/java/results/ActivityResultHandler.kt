package results

import androidx.activity.result.ActivityResultCallback
import addressevents.AddressQuery
import app.address2.AddressEntity
import ru.seltetia.android.pult.ui.screens.search.FindAddressManuallyActivity

/**
 * Takes the address a picker screen gave back to [host]. Kind 1: the address picked on the map
 * ends the search by hand with it; leaving the map without one keeps the search open.
 */
class ActivityResultHandler(private val host: Any, private val kind: Int) : ActivityResultCallback<AddressEntity?> {

    override fun onActivityResult(result: AddressEntity?) {
        when (kind) {
            1 -> if (result != null) {
                (host as FindAddressManuallyActivity).viewModel.postEvent(AddressQuery(result))
            }
            else -> throw IllegalArgumentException("Unknown result kind $kind")
        }
    }
}
