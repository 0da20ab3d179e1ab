/*
 * Runs one of two actions: kind 0 returns a two-letter country code by trying the telephony
 * network ISO and then two IP geolocation services through CountryProvider.fetchText, falling back
 * to the SIM ISO; any other kind opens the DialogWrapper activity with the orders-changed type.
 */
package encoding

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import org.json.JSONObject
import ru.seltetia.android.pult.ui.dialog.DialogWrapper

// Kind 0 looks up the country code, any other kind shows the orders-changed dialog
class CountryLookupTask(val context: Context, val kind: Int) {

    /**
     * Returns a String or null for kind 0 and Unit otherwise, so callers must cast the result
     * themselves.
     */
    operator fun invoke(): Any? {
        when (kind) {
            0 -> {
            var iso: String?
            // Try SIM/Network ISO first
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                iso = tm.networkCountryIso
                // Only a two-letter network ISO ends the lookup here; otherwise the SIM value is
                // kept as the last-resort answer.
                if (iso != null && iso.length == 2) return iso
                // Try SIM ISO as fallback
                iso = tm.simCountryIso
            } catch (e: Exception) {
                iso = null
            }

            // Try Geolocation via IP as another fallback
            try {
                // fetchText gives null on a non-200 status or IOException, and a JSON parse error
                // is caught so the next service is tried.
                var json = CountryProvider.fetchText("https://ipinfo.io/json")
                if (json != null && json.length > 0) {
                    var country = JSONObject(json).optString("country")
                    if (country.length == 2) return country
                }
            } catch (e: Exception) {}

            try {
                var json = CountryProvider.fetchText("https://ipapi.co/json/")
                if (json != null && json.length > 0) {
                    val country = JSONObject(json).optString("country")
                    if (country.length == 2) return country
                }
            } catch (e: Exception) {}

            return iso
            }
            else -> {
                val dialogIntent = Intent(context, DialogWrapper::class.java)

                dialogIntent.putExtra("EXTRA_TYPE", "TYPE_ATTENTION_ORDERS_HAS_CHANGED")
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                context.startActivity(dialogIntent)
                return Unit
            }
        }
    }
}
