package app.model

import ru.seltetia.android.pult.R

/**
 * The geozone mode the driver picks: no geozone, orders that end inside the drawn zone, or
 * orders towards home. [code] is the mode the server takes, [zoneIndex] the one it reports back;
 * the spinner shows the constants in this order with [iconRes], [title] and [subtitle].
 */
enum class GeozoneItem(val code: Int, val zoneIndex: Int, val iconRes: Int, val title: Int, val subtitle: Int) {
    NONE(0, 0, R.drawable.bg_circle_gray, R.string.geozone_mode_none_title, R.string.geozone_mode_none_subtitle),
    FINISH_INSIDE(1, 1, R.drawable.bg_circle_blue, R.string.geozone_mode_finish_inside_title, R.string.geozone_mode_finish_inside_subtitle),
    GO_HOME(2, 2, R.drawable.bg_circle_green, R.string.geozone_mode_go_home_title, R.string.geozone_mode_go_home_subtitle);
}
