package addressevents

import app.address2.AddressEntity
import app.presenter.AddressPickerEvent

/** Asks the address search screen to open the next search screen with [address]. */
class AddressSearchEvent(val address: AddressEntity?) : AddressPickerEvent
