/*
 * Carries a location point and a direction that can be reassigned after creation.
 */
package app.firebase.media

import android.support.v4.media.session.b_2
import app.geo2.LatLngPoint
import app.util4.MainTab

class DirectedLocationTag(
	address: String,
	val location: LatLngPoint,
	var direction: MainTab,
) : b_2()
