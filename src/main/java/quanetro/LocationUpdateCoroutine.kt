/*
 * Runs one step of the helper's location work, picked by caseIndex. Index 0 resets. Index 1
 * launches a TrackerCoroutine for index 2 in the helper's scope. Index 2 gives a Quanetro
 * calculation a snapshot of the recorded way. Higher indices, while calculating, pass a new GPS
 * fix to the listener and then reset.
 */
package quanetro

import android.location.Location
import kotlinx.coroutines.launch
import calc.Quanetro

class LocationUpdateCoroutine(
    val owner: QuanetroHelper,
    val caseIndex: Int
) {
    suspend fun run(result: Unit) {
        when (caseIndex) {
            0 -> {
                owner.reset()
                return
            }

            1 -> {
                owner.coroutineScope.launch {
                    TrackerCoroutine(owner, 2)()
                }
            }

            2 -> {
                val calc = owner.calculation
                if (calc != null && calc is Quanetro) {
                    val points = owner.locationListener.way
                    // Copying inside a synchronized block on the list itself gives restoreWay a
                    // stable snapshot.
                    calc.restoreWay(synchronized(points) { points.toList() })
                    return
                } else {
                    return
                }
            }

            else -> {
                // When not calculating, this branch does nothing, not even reset.
                if (owner.isCalculating()) {
                    val loc = owner.gpsLocationProvider.lastLocation()
                    if (loc != null) {
                        // Skip a fix that is the same as the last one handled
                        val isEqual = owner.lastLocation != null &&
                                loc.latitude == owner.lastLocation?.latitude &&
                                loc.longitude == owner.lastLocation?.longitude &&
                                loc.time == owner.lastLocation?.time &&
                                loc.provider == owner.lastLocation?.provider
                        if (!isEqual) {
                            owner.locationListener.onLocation(loc, false, false)
                            val lastLoc2 = owner.lastLocation
                            // Location(loc) copies the fix, and set overwrites the kept object, so
                            // later changes to loc do not alter lastLocation.
                            if (lastLoc2 == null) {
                                owner.lastLocation = Location(loc)
                            } else {
                                lastLoc2.set(loc)
                            }
                        }
                    }
                    owner.reset()
                    return
                }
            }
        }
    }
}
