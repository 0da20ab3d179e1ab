package screens

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import screenevents.SectionItemsEvent

/** A sectioned screen's events, for the screen to collect. */
class ScreenModel : ViewModel() {
    val events = MutableSharedFlow<SectionItemsEvent>()
}
