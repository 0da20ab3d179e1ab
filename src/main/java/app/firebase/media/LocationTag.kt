/*
 * Carries a LatLngPoint location; the constructor also takes an address string.
 */
package app.firebase.media

import android.support.v4.media.session.b_2
import app.geo2.LatLngPoint

class LocationTag(
	address: String,
	val location: LatLngPoint,
) : b_2()
