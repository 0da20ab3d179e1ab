// Stand-in for the display-info callback of Media3's network type observer (the library keeps it
// private): from API 31 it tells 5G (non-standalone) apart from 4G by the override network type
// the telephony service reports, and hands the type to the holder. Registered by
// app.dispatch2.TaskDispatcher kind 28.
package media.util

import android.os.Build
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import androidx.annotation.RequiresApi
import app.tasks.TaskExecutorHolder

@RequiresApi(Build.VERSION_CODES.S)
class NetworkTypeCallback(private val holder: TaskExecutorHolder) :
    TelephonyCallback(), TelephonyCallback.DisplayInfoListener {

    override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
        val overrideNetworkType = telephonyDisplayInfo.overrideNetworkType
        val is5gNsa = overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_ADVANCED_PRO ||
            overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA ||
            overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED
        // 10 is the 5G non-standalone network type, 5 the 4G one (see TaskDispatcher kind 28).
        holder.report(if (is5gNsa) NETWORK_TYPE_5G_NSA else NETWORK_TYPE_4G)
    }

    private companion object {
        const val NETWORK_TYPE_4G = 5
        const val NETWORK_TYPE_5G_NSA = 10
    }
}
