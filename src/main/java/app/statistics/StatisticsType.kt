package app.statistics

/** What the order statistics screen plots: income, revenue or the average per order. */
enum class StatisticsType {
    INCOME,
    REVENUE,
    AVERAGE
}
