package app.values

import android.media.CamcorderProfile

/** Looks up the camcorder profiles a camera supports. */
interface ValueListener {

    fun hasCamcorderProfile(cameraId: Int, profile: Int): Boolean

    fun getCamcorderProfile(cameraId: Int, profile: Int): CamcorderProfile
}
