package panels

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/** The panel's events, for the screen to collect. */
class PanelViewModel : ViewModel() {
    val events = MutableSharedFlow<PanelEvent>()
}
