package app.util4

/**
 * The bonus rows of an order offer, each a label and its value: the discount the tariff gives and
 * the premium it adds, null when the tariff gives none. [withPanel] is set when both are given,
 * and the offer then draws them on the dark panel.
 */
class OrderBonuses(
    val discountBonus: Pair<String, String>?,
    val premiumBonus: Pair<String, String>?,
    val withPanel: Boolean
)
