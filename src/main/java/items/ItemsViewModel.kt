package items

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/** Holds the list a screen shows; each new list is emitted on [items]. */
class ItemsViewModel : ViewModel() {
    val items = MutableSharedFlow<List<*>>(replay = 1)
}
