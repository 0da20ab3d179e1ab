package details

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/** The details screen's events, for the screen to collect. */
class DetailsViewModel : ViewModel() {
    val events = MutableSharedFlow<EntryEvent>()
}
