/*
 * Remembers, per order, which indexed route points were reached, keeping each list in memory and
 * as a JSON array in temporary storage. hasPoint loads an order's list from storage on first use,
 * and storePoint appends to that list and rewrites the stored copy, so hasPoint must run for an
 * order before storePoint can add to it.
 */
package app.driver.track

import app.di3.DeviceUtils
import app.geo.DistanceCalculator
import app.geo2.LatLngPoint
import app.logging.log
import app.settings.PendingKey
import app.util.AppUtils
import app.util4.InputUtils
import app.util4.Toaster
import org.json.JSONArray
import org.json.JSONObject

object OrderPointCache
{
    // An empty list means the order was looked up but nothing is stored for it.
    val pointsByOrder = HashMap<Long, ArrayList<Pair<Int,LatLngPoint>>>()

    var lastOrderId : Long = -1

    var currentLocation: LatLngPoint? = null

    /** When the route points were last checked against [currentLocation], in ms. */
    var lastCheckTime: Long = 0L

    fun hasPoint(point: Int, orderId: Long): Boolean
    {
        // Negative indexes are never reported as reached and do not trigger a load.
        if(point < 0)return false

        // The first query for an order loads its saved list, which later lookups and storePoint
        // then share.
        if(!pointsByOrder.containsKey(orderId))
        {
            pointsByOrder[orderId] = restorePoints(orderId)
        }

        if(pointsByOrder[orderId]?.isNotEmpty() == true)
        {
            pointsByOrder[orderId]!!.forEach {
                if(it.first == point)
                {
                    return true
                }
            }
        }

        return false
    }

    fun restorePoints(orderId: Long): ArrayList<Pair<Int, LatLngPoint>>
    {
        val value = ArrayList<Pair<Int, LatLngPoint>>()
        // Missing or empty stored text yields an empty list; malformed JSON stops parsing but
        // keeps the entries read before the error.
        val list = AppUtils.getTemporaryValue(PendingKey.CROSSED_ORDER_POINTS, orderId.toString())
        if(list!=null && list.isNotEmpty())
        {
            try
            {
                val array = JSONArray(list)

                for(i in 0 until array.length())
                {
                    val jObj = array.getJSONObject(i)

                    value.add(Pair(jObj.optInt("index"), LatLngPoint(
                            jObj.optDouble("lat"),
                            jObj.optDouble("lng"))))
                }
            }
            catch(ignored: Exception){}
        }
        log("DriverTrackController", "restore_from_db, $orderId => [" + value.joinToString(","){ "${it.first}" } + "]")
        return value
    }

    fun storePoint(orderId: Long, index: Int, newPoint: LatLngPoint)
    {
        // Skip a point that is already stored for this order
        if(pointsByOrder[orderId]?.isNotEmpty() == true && pointsByOrder[orderId]!!.any { DistanceCalculator.isNear(newPoint, it.second) && it.first == index}) return

        // Nothing is added while no list exists for the order yet.
        pointsByOrder[orderId]?.add(Pair(index, newPoint))

        if(pointsByOrder[orderId]?.isNotEmpty() == true)
        {
            val array = JSONArray()

            pointsByOrder[orderId]?.forEach {
                val obj = JSONObject()
                obj.put("index", it.first)
                obj.put("lat", it.second.xCoord)
                obj.put("lng", it.second.yCoord)
                array.put(obj)
            }

            val value = array.toString()
            // The whole list is rewritten each time, keyed by the order id as text.
            AppUtils.putTemporaryValue(PendingKey.CROSSED_ORDER_POINTS, orderId.toString(), value)
            log("DriverTrackController", "store_to_db, $orderId => [$value]")
        }

        val settings = DeviceUtils.instance?.settingsOrDefault
        if(settings != null)
        {
            val config = settings.appConfiguration
            if(config != null)
            {
                // The message appears only when settings, configuration and context are all
                // present and the configuration is active.
                if(config.isActive)
                {
                    val context = com.bumptech.glide.c_2.f()
                    if(context != null)
                    {
                        Toaster.showMessageLong(context, "НА ТОЧКЕ ${InputUtils.getMaskChar(context, index)}")
                    }
                }
            }
        }
    }
}
