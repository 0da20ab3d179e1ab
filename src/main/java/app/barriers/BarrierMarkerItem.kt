/*
 * Carries one map position, fixed at construction, as an AddressPickerEvent.
 */
package app.barriers

import app.geo2.LatLngPoint
import app.presenter.AddressPickerEvent

class BarrierMarkerItem(val position: LatLngPoint) : AddressPickerEvent
