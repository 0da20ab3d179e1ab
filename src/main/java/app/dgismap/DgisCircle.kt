package app.dgismap

import android.support.v4.media.session.b_2
import app.maps.SessionCallbacks
import ru.alneria.sdk.map.Circle

/**
 * A 2GIS circle behind the engine-neutral handle; two wrappers of one circle are equal. The
 * session is kept in the circle's userData.
 */
data class DgisCircle(val circle: Circle) : SessionCallbacks {

    override fun attachSession(token: b_2) {
        circle.userData = token
    }

    override fun getSessionToken(): Any? = circle.userData
}
