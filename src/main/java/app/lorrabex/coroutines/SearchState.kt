package app.lorrabex.coroutines

import app.address2.AddressEntity
import app.geo2.LatLngPoint

/**
 * The address-on-map screen's state: the point under the map's centre, the address found there
 * and whether that address is still being looked up.
 */
data class SearchState(val point: LatLngPoint?, val address: AddressEntity?, val isLoading: Boolean)
