package screens

import androidx.lifecycle.ViewModel
import events.GroupSelectedEvent
import kotlinx.coroutines.flow.MutableSharedFlow

/** The groups screen's events, for the screen to collect. */
class GroupsViewModel : ViewModel() {
    val events = MutableSharedFlow<GroupSelectedEvent>()
}
