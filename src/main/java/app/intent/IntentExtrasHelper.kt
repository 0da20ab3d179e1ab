package app.intent

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import androidx.annotation.RequiresApi
import app.order3.Order

/** The typed extra getters of API 33, which name the expected class. */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
object IntentExtrasHelper {
    /** The orders under "EXTRA_ORDERS", or null. */
    @JvmStatic
    fun getOrderList(intent: Intent): ArrayList<Order>? =
        intent.getParcelableArrayListExtra("EXTRA_ORDERS", Order::class.java)

    /** The extra under [key] when it is a [clazz], else null. */
    @JvmStatic
    fun <T : Parcelable?> getParcelableExtra(intent: Intent, key: String, clazz: Class<T>): T? =
        intent.getParcelableExtra(key, clazz)
}
