package app.settings2

import app.address2.AddressEntity
import app.geo2.LatLngPoint
import app.settings.AppSettings
import ru.seltetia.android.pult.R

/**
 * DriverHomeAddress — локальный кеш "точки дома" водителя.
 *
 * Хранение пары (title, LatLngPoint) в AppSettings.
 */
object DriverHomeAddress {

    /** (title, point) — null если адрес не задан. */
    var homeAddress: Pair<String, LatLngPoint>? = loadFromSettings()
        private set

    val address: Pair<String, LatLngPoint>? get() = homeAddress

    internal fun set(addressEntity: AddressEntity?) = saveHomeAddress(addressEntity)

    /**
     * Returns null when the location key is missing or empty, has fewer than two comma parts, or
     * either part is not a number. A missing title falls back to the coordinates text.
     */
    private fun loadFromSettings(): Pair<String, LatLngPoint>? {
        val title = AppSettings.getString("DRIVER_HOME_ADDRESS_TITLE", null)
        val locRaw = AppSettings.getString("DRIVER_HOME_ADDRESS_LOC", null)
        if (locRaw.isNullOrEmpty()) return null
        val parts = locRaw.split(",")
        if (parts.size < 2) return null
        val x = parts[0].toDoubleOrNull() ?: return null
        val y = parts[1].toDoubleOrNull() ?: return null
        // For example, a stored location "59.9,30.3" with no title gives ("59.9,30.3",
        // LatLngPoint(59.9, 30.3)).
        return Pair(title ?: "${x},${y}", LatLngPoint(x, y))
    }

    /**
     * Сохранить новый "дом" водителя.
     * Если [addressEntity] == null или у него нет координат — адрес удаляется.
     */
    fun saveHomeAddress(addressEntity: AddressEntity?) {
        homeAddress = if (addressEntity != null && !com.bumptech.glide.d_2.C(addressEntity.location)) {
            val point = addressEntity.location!!
            val title = addressEntity.buildTitle(
                shouldTrimName = false
            ) ?: ru.seltetia.android.pult.application.PultApp.context?.getString(R.string.on_map_coordinates) ?: "Координаты точки"
            Pair(title, point)
        } else null

        // A non-null value writes both keys and null removes both, so the two keys are always set
        // or cleared together.
        homeAddress?.let { (title, store) ->
            AppSettings.setString("DRIVER_HOME_ADDRESS_TITLE", title)
            // Stored as "x,y", the format loadFromSettings splits on the comma.
            AppSettings.setString(
                "DRIVER_HOME_ADDRESS_LOC",
                "${store.xCoord},${store.yCoord}"
            )
        } ?: run {
            AppSettings.remove("DRIVER_HOME_ADDRESS_TITLE")
            AppSettings.remove("DRIVER_HOME_ADDRESS_LOC")
        }
    }
}
