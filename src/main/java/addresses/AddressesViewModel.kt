package addresses

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import ui.UiEvent

/** The addresses screen's one-off events (e.g. UiEvent(14) once added addresses are saved). */
class AddressesViewModel : ViewModel() {
    val state = MutableSharedFlow<UiEvent>()
}
