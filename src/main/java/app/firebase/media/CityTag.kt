/*
 * Carries a city name together with an integer index.
 */
package app.firebase.media

import android.support.v4.media.session.b_2

class CityTag(
	val index: Int,
	val city: String,
) : b_2()
