package app.ui.callbacks

import ru.seltetia.android.pult.R

/** A page of the main screen's bottom navigation, with the menu item that opens it. */
enum class Badge(val menuId: Int) {
    MAP(R.id.navigation_main),
    ORDERS(R.id.navigation_orders),
    MESSAGES(R.id.navigation_messages),
    PROFILE(R.id.navigation_profile)
}
