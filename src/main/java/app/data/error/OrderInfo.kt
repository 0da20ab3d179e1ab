package app.data.error

/**
 * The driver's order statistics for the league screen: each count with the driver's place among
 * the drivers for it. Pards are a count of their own, and the total time is in minutes.
 */
class OrderInfo(
    @JvmField val totalOrders: Int,
    @JvmField val totalOrdersRank: Double,
    @JvmField val pultOrders: Int,
    @JvmField val pultOrdersRank: Double,
    @JvmField val pdrOrders: Int,
    @JvmField val pdrOrdersRank: Double,
    @JvmField val finishedOrders: Int,
    @JvmField val finishedOrdersRank: Double,
    @JvmField val canceledOrders: Int,
    @JvmField val canceledOrdersRank: Double,
    @JvmField val pards: Int,
    @JvmField val pardsRank: Double,
    @JvmField val totalTime: Int,
    @JvmField val totalTimeRank: Double,
    @JvmField val cashlessOrders: Int,
    @JvmField val cashlessOrdersRank: Double,
    @JvmField val cashOrders: Int,
    @JvmField val cashOrdersRank: Double,
)
