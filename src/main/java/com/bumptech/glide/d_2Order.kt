package com.bumptech.glide

import android.content.Context
import app.order3.Tariff
import app.util4.OrderBonuses
import app.util4.PriceFormatter2
import ru.seltetia.android.pult.R

/**
 * The label of an order's discount of [discountType]: 1 is a bonus, any other type a discount.
 * Kept apart from d_2.kt like the request helpers in d_2Query.kt.
 */
fun d_2.Companion.y(discountType: Int, context: Context): String =
    context.getString(if (discountType == 1) R.string.order_bonus else R.string.order_discount)

/**
 * The bonus rows an order's percent [tariff] gives: its discount rate ("fpr") as a percent and its
 * fixed extra ("ffix") as an amount, each only when the tariff carries it. Null without a tariff.
 */
fun d_2.Companion.D(context: Context, tariff: Tariff?): OrderBonuses? {
    if (tariff == null) {
        return null
    }
    val discount = if (tariff.isDiscounted) {
        Pair(context.getString(R.string.order_discount), "%.0f%%".format(tariff.rate))
    } else {
        null
    }
    val premium = if (tariff.isActive) {
        Pair(context.getString(R.string.order_extra_bonus), PriceFormatter2(tariff.level).format())
    } else {
        null
    }
    return OrderBonuses(discount, premium, discount != null && premium != null)
}
