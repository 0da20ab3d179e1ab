package app.attribution

import android.content.Context
import androidx.annotation.RequiresApi

/**
 * Reads and applies the attribution tag of a context (API 30 and up).
 */
@RequiresApi(30)
object DeviceContextHelper {

    @JvmStatic
    fun getAttributionTag(context: Context): String? = context.attributionTag

    @JvmStatic
    fun createAttributionContext(context: Context, tag: String?): Context =
        context.createAttributionContext(tag)
}
