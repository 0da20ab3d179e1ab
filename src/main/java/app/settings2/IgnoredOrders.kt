package app.settings2

import app.maps.util.OrderStatus
import app.order3.Order
import app.settings.AppSettings
import app.util.CoroutineContexts
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * IgnoredOrders — списки ID отменённых и завершённых заказов.
 *
 * Синглтон хранит списки orderId для двух категорий:
 *  - canceledOrderIds — отменённые заказы, запомненные локально;
 *  - completedOrderIds — завершённые заказы.
 *
 * Данные считываются лениво из AppSettings при первом обращении (loadOrderIds).
 * ID запомненного отменённого заказа эмитится в orderIdsFlow.
 *
 *   scope — IO-scope для эмита.
 */
object IgnoredOrders {
    private val canceledOrderIds = ArrayList<Long>()
    private val completedOrderIds = ArrayList<Long>()

    /** Поток ID запомненных отменённых заказов. */
    val orderIdsFlow = MutableSharedFlow<Long>()

    /**
     * Set at the start of loading, so a failed read is not retried.
     */
    private var loaded = false

    private val scope: CoroutineScope = CoroutineScope(
        CoroutineContexts.wrap(Dispatchers.IO).plus(CoroutineExceptionHandler { _, _ -> })
    )

    /**
     * true — отменённый заказ есть в списке отменённых
     * либо завершённого заказа нет в списке завершённых.
     */
    fun isOrderHidden(order: Order): Boolean {
        if (!loaded) loadOrderIds()

        val status = order.status
        val id = order.orderId

        // A completed order is hidden when its id is absent from the completed list. Other
        // statuses are never hidden.
        return when (status) {
            OrderStatus.CANCELED -> id in canceledOrderIds
            OrderStatus.COMPLETED -> id !in completedOrderIds
            else -> false
        }
    }

    /**
     * Загрузить ID заказов из настроек.
     *
     * Формат ключа: comma-separated длинные ID ("1234,5678"). Невалидные номера молча
     * отбрасываются (toLongOrNull возвращает null). Если ключ пуст — список
     * ID остаётся пустым.
     */
    private fun loadOrderIds() {
        loaded = true

        // Non-numeric parts are skipped, so "12,,x,34" gives [12, 34].
        fun extractIds(rawString: String?): List<Long>? {
            return rawString
                ?.split(",")
                ?.mapNotNull { it.toLongOrNull() }
        }

        // Canceled ids come from clientRatingRatedOrders and completed ids from
        // clientRatingAlreadyRatedIds. An empty result leaves the list untouched.
        AppSettings.clientRatingRatedOrders.getString()
            ?.let { extractIds(it) }
            ?.takeIf { it.isNotEmpty() }
            ?.let { canceledOrderIds.addAll(it) }

        AppSettings.clientRatingAlreadyRatedIds.getString()
            ?.let { extractIds(it) }
            ?.takeIf { it.isNotEmpty() }
            ?.let { completedOrderIds.addAll(it) }
    }

    /**
     * Запомнить отменённый заказ.
     *
     * Поведение FIFO: список не превышает 20 элементов; при переполнении
     * удаляются самые ранние (начало списка). После записи в настройки
     * orderId эмитится в orderIdsFlow.
     */
    fun rememberCanceledOrder(orderId: Long) {
        if (!loaded) loadOrderIds()

        // Duplicates are not checked, so the same id can be stored twice.
        canceledOrderIds.add(orderId)

        // Держим список в пределах 20 последних
        while (canceledOrderIds.size > 20 && canceledOrderIds.isNotEmpty()) {
            // Trims from the front, so with 21 ids the oldest one is removed.
            canceledOrderIds.removeAt(0)
        }
        // Both lists are rewritten, including the unchanged completed ids.
        saveOrderIds()

        // Уведомляем подписчиков
        scope.launch(block = TimeEmitter(orderId))
    }

    /**
     * Сохранить списки в настройки (comma-separated).
     *
     * Пустой список записывается как пустая строка.
     */
    private fun saveOrderIds() {
        // An empty list is written as "", which loadOrderIds reads back as no ids.
        AppSettings.clientRatingRatedOrders.setString(
            canceledOrderIds.joinToString(",")
        )
        AppSettings.clientRatingAlreadyRatedIds.setString(
            completedOrderIds.joinToString(",")
        )
    }
}
