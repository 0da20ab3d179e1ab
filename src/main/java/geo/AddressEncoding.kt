package geo

import app.address2.AddressEntity
import app.geo.GeoTextUtils

/** The route points as the JSON the order requests send, encoded by [GeoTextUtils.encodeAddresses]. */
fun List<AddressEntity>.encodeAddresses(): String = GeoTextUtils.encodeAddresses(this)
