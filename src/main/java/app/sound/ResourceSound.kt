/*
 * Represents an Android resource id as a sound. Loading it returns a ResourceSoundSource, or logs
 * the id and returns null if constructing that source throws.
 */
package app.sound

import android.content.Context
import app.dispatch.AndroidCompatUtils
import app.utils.AppUtils

class ResourceSound(val resourceId: Int) : Sound(looping = false) {

    override fun load(context: Context): AndroidCompatUtils? {
        val resId = resourceId
        return try {
            val mp = ResourceSoundSource(resId)
            mp
        } catch (e: Exception) {
            AppUtils.log("SoundsRepository", "$resId not found")
            null
        }
    }

    /**
     * Uses the same l_ prefix as AssetSound, followed by the numeric id.
     */
    override fun toString(): String {
        return "l_$resourceId"
    }


}
