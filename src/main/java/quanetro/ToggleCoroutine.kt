/*
 * Sends points with true for caseIndex 0 and false for any other index.
 */
package quanetro

import kotlinx.coroutines.CoroutineScope

class ToggleCoroutine(
    val owner: TaxiLocationTracker,
    val caseIndex: Int
) {
    suspend fun run(scope: CoroutineScope) {
        if (caseIndex == 0) {
            owner.sendPoints(true)
        } else {
            owner.sendPoints(false)
        }
    }
}
