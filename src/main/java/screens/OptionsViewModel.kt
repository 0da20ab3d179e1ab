package screens

import androidx.lifecycle.ViewModel
import events.OptionSelectedEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/** The options screen's events, for the screen to collect. */
class OptionsViewModel : ViewModel() {
    val events = MutableSharedFlow<OptionSelectedEvent>()
}
