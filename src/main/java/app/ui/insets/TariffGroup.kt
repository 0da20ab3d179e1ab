package app.ui.insets

import ru.seltetia.android.pult.R

/**
 * The group a taxi tariff is listed under, by the tariff's groupId. Groups are shown in the
 * declaration order, each under the title [nameRes].
 */
enum class TariffGroup(val nameRes: Int) {
    MAIN(R.string.tariff_group_main),
    MOVERS(R.string.tariff_group_movers),
    KIDS(R.string.tariff_group_kids),
    DELIVERY(R.string.tariff_group_delivery),
    INTERCITY(R.string.tariff_group_intercity),
    CARGO_TAXI(R.string.tariff_group_cargo_taxi),
    FOR_BUSINESS(R.string.tariff_group_for_business),
    VANS(R.string.tariff_group_vans),
    PREMIUM(R.string.tariff_group_premium)
}
