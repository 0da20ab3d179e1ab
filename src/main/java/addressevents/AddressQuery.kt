package addressevents

import app.address2.AddressEntity
import app.presenter.AddressPickerEvent

/** Asks the address search screen to finish with [address] as its result; null means none picked. */
class AddressQuery(val address: AddressEntity?) : AddressPickerEvent
