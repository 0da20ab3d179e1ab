// Stand-in for the camera library's internal capture-session listener (CameraX keeps it
// internal): tells the observers registered on [callback] that the session changed. Own code,
// written from its caller app.ui.callbacks.ActionRunnable kind 19.
package app.camera

import android.database.DataSetObservable

class SessionListener {

    @JvmField
    val callback = DataSetObservable()
}
