package app.order.adapter

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.common2.MapLayer
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.application.PultApp

/**
 * One button of the map layer picker ([ActionGridAdapter]): the layer it shows, its title and
 * icon. [enabled] is true for an icon drawn in its own colours, which is never tinted; the other
 * icons take the picker's tint for the selected and the plain state.
 */
enum class ActionItem(
    val layer: MapLayer,
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int,
    val enabled: Boolean,
) {
    ORDERS(MapLayer.ORDERS, R.string.layer_title_orders, R.drawable.ic_layer_orders, false),
    HOT_ORDERS(MapLayer.HOT_ORDERS, R.string.layer_title_hot_orders, R.drawable.ic_layer_hot_orders, false),
    PRE_ORDERS(MapLayer.PRE_ORDERS, R.string.layer_title_pre_orders, R.drawable.ic_layer_pre_orders, false),
    OPEN_ORDERS(MapLayer.OPEN_ORDERS, R.string.layer_title_open_orders, R.drawable.ic_layer_open_orders, false),
    MINIMALKI(MapLayer.MINIMALKI, R.string.layer_title_minimalki, R.drawable.ic_layer_minimalki, false),
    COEFFICIENT(MapLayer.COEFFICIENT, R.string.layer_title_coefficient, R.drawable.ic_layer_coefficient, false),
    VERVEX_GAX_STATIONS(MapLayer.VERVEX_GAX_STATIONS, R.string.layer_title_gas_stations, R.drawable.ic_gas_station, true),
    DRIVERS_MAP(MapLayer.DRIVERS_MAP, R.string.layer_title_drivers_map, R.drawable.ic_layer_drivers_map, false);

    /** The title in the app's language. */
    val title: String
        get() = PultApp.context.getString(titleRes)
}
