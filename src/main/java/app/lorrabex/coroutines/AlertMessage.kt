package app.lorrabex.coroutines

import app.address2.AddressEntity

/**
 * What an address picker is opened with: the title of the search by hand, or the address the map
 * starts at. Either may be null.
 */
class AlertMessage(val title: String?, val address: AddressEntity?)
