package app.maps4

import app.maps.SessionCallbacks
import com.google.android.gms.maps.model.Circle

/**
 * Equality and the hash come from the wrapped Circle, so two wrappers of one circle are
 * interchangeable as keys.
 */
class GoogleCircle constructor(val circle: Circle) :SessionCallbacks {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GoogleCircle
        if (circle != other.circle) return false
        return true
    }

    override fun hashCode():Int= circle.hashCode()
}
