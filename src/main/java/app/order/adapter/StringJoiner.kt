package app.order.adapter

/**
 * A titled row of the order details and of the price detailing; [label] is the row's title. The
 * details' row clicks (DetailsOrderItemClickHandler) go by ordinal: PAID_WAITING 5,
 * ADDITIONAL_SERVICES 6, CLIENT_RATE 9.
 */
enum class StringJoiner(val label: String) {
    ATTENTION("Внимание"),
    TYPE_AUTO_NAME("Тип автомобиля"),
    ORDER_NOTE("Примечание"),
    GRUZ_TRIP_TYPE("Тип поездки"),
    PORTER_NOTE("Примечание для грузчиков"),
    PAID_WAITING("Платное ожидание"),
    ADDITIONAL_SERVICES("Дополнительные услуги"),
    PACKAGING_NOTE("Примечание по упаковке"),
    ASSEMBLY_NOTE("Примечание по сборке"),
    CLIENT_RATE("Оценка клиента"),
    GRUZ_PASSANGERS("Пассажиры"),
    GRUZ_PORTERS("Грузчики"),
    GRUZ_TIME("Время заказа"),
    GRUZ_ADD_TIME("Дополнительное время"),
    GRUZ_PRICE_AUTO("Стоимость автомобиля"),
    GRUZ_PRICE_AUTO_HOUR("Стоимость автомобиля за час"),
    GRUZ_PRICE_PORTERS("Стоимость грузчиков"),
    GRUZ_PRICE_PORTERS_HOUR("Стоимость грузчиков за час"),
    GRUZ_PRICE_PACKAGING("Стоимость упаковки"),
    GRUZ_PRICE_PACKAGING_HOUR("Стоимость упаковки за час"),
    GRUZ_PRICE_ASSEMBLY("Стоимость сборки"),
    GRUZ_PRICE_ASSEMBLY_HOUR("Стоимость сборки за час"),
    GRUZ_PRICE_TAKELAJ("Стоимость такелажа"),
    GRUZ_PRICE_TAKELAJ_HOUR("Стоимость такелажа за час"),
    GRUZ_PRICE_EXPEDITION("Стоимость экспедирования"),
    GRUZ_PRICE_EXPEDITION_HOUR("Стоимость экспедирования за час"),
    PRICE_MINIMALKA("Минимальная стоимость"),
}
