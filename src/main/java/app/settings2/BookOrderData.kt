package app.settings2

import java.util.Calendar

/**
 * данные о предзаказе нужные для записи в кеш
 */
data class BookOrderData(
    val orderId: Long,
    val needShowWarningBeforeTake: Boolean,
    val canExecuteAfterData: Calendar,
    val canBeActive: Boolean
)
