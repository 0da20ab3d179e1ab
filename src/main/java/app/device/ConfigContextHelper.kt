package app.device

import android.content.Context
import androidx.annotation.RequiresApi

/**
 * Reads and applies the virtual device a context belongs to (API 34 and up).
 */
@RequiresApi(34)
object ConfigContextHelper {

    @JvmStatic
    fun getDeviceId(context: Context): Int = context.deviceId

    @JvmStatic
    fun createDeviceContext(context: Context, deviceId: Int): Context =
        context.createDeviceContext(deviceId)
}
