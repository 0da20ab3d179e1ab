/*
 * Builds view models for ten screen types through one ViewModelProvider.Factory. kind decides
 * which screen type the stored owner is cast to, and that owner's viewModelProvider supplies the
 * instance. The requested modelClass is never consulted, so callers must pair owner, kind and
 * class correctly.
 */
package app.barriers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.mainprofile.MainProfileFragment
import app.rating.history.ClientRatingFragment
import app.rating.history.RatingHistoryFragment
import ru.seltetia.android.pult.ui.screens.barriers.BarriersActivity
import ru.seltetia.android.pult.ui.screens.driverprofile.DriverProfileActivity
import ru.seltetia.android.pult.ui.screens.heatmaps.HeatMapsActivity
import ru.seltetia.android.pult.ui.screens.rating.ap.APRatingDetailsActivity
import ru.seltetia.android.pult.ui.screens.search.FindAddressManuallyActivity
import ru.seltetia.android.pult.ui.screens.search.FindAddressOnMapActivity
import ru.seltetia.android.pult.ui.screens.violations.ViolationsActivity

class BarriersViewModelFactory(
    private val owner: Any,
    private val kind: Int
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Each screen supplies its view model through its injected provider
        val viewModel: Any? = when (this.kind) {
            // Kind 0 expects a BarriersActivity; an owner of another type fails here with
            // ClassCastException.
            0 -> (this.owner as BarriersActivity).viewModelProvider.get()
            1 -> (this.owner as DriverProfileActivity).viewModelProvider.get()
            2 -> (this.owner as HeatMapsActivity).viewModelProvider.get()
            3 -> (this.owner as MainProfileFragment).viewModelProvider.get()
            4 -> (this.owner as APRatingDetailsActivity).viewModelProvider.get()
            5 -> (this.owner as RatingHistoryFragment).viewModelProvider.get()
            6 -> (this.owner as ClientRatingFragment).viewModelProvider.get()
            7 -> (this.owner as FindAddressManuallyActivity).viewModelProvider.get()
            // Kinds 9 and above, and negative kinds, fall to the ViolationsActivity branch below.
            8 -> (this.owner as FindAddressOnMapActivity).viewModelProvider.get()
            else -> (this.owner as ViolationsActivity).viewModelProvider.get()
        }
        // Generic erasure leaves this cast unchecked, so a mismatched modelClass fails only where
        // the caller uses the result.
        return (viewModel as T)
    }
}
