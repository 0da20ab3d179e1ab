package app.maps4

import android.support.v4.media.session.b_2
import app.maps.SessionCallbacks
import com.google.android.gms.maps.model.Circle

/**
 * Equality and the hash come from the wrapped Circle, so two wrappers of one circle are
 * interchangeable as keys.
 */
class GoogleCircle constructor(val circle: Circle) :SessionCallbacks {
    /** The session is kept in the circle's tag, as GoogleMarker keeps it in the marker's. */
    override fun attachSession(session: b_2) = circle.setTag(session)

    override fun getSessionToken(): Any? = circle.tag

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GoogleCircle
        if (circle != other.circle) return false
        return true
    }

    override fun hashCode():Int= circle.hashCode()
}
