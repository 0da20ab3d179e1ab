package util

import app.auto.AutoConfig
import com.bumptech.glide.g_2

/**
 * The driver's places in the airport queue: one per car type the driver's entry lists in
 * [AutoConfig.availableTypesAuto]. The queue of a type is every driver whose entry lists that type,
 * in the order the server sent them; the place counts from 1.
 */
object QueuePositionCalculator {

    /** One type's queue: the driver's [place] in it and how many drivers stand in it ([count]). */
    class Place(val place: Int, val count: Int) {
        override fun toString(): String = "$place/$count"
    }

    /**
     * The position map of [driver] in [drivers]: type id to [Place]. A type whose queue doesn't
     * hold the driver (the driver isn't in [drivers]) is left out.
     */
    fun calculate(driver: AutoConfig, drivers: List<AutoConfig>?): g_2 {
        val places = HashMap<Int, Place>()
        val all = drivers ?: emptyList()
        for (type in driver.availableTypesAuto) {
            val queue = all.filter { it.availableTypesAuto.contains(type) }
            val index = queue.indexOfFirst { it === driver }
            if (index != -1) {
                places[type] = Place(index + 1, queue.size)
            }
        }
        return g_2(places)
    }
}
