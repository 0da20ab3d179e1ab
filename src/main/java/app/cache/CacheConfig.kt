package app.cache

/**
 * Base keys of the cached responses, one per rule of [CacheKeys]. A key holds no "_", since
 * [CacheKeys.isValidResponse] matches only the part of a cache key before the first "_".
 */
object CacheConfig {
    const val KEY_VERSION = "version"
    const val KEY_GET_USER_INFO = "getUserInfo"
    const val KEY_GET_CLOSED_ORDERS = "getClosedOrders"
    const val KEY_GET_ORDER_LIST = "getOrderList"
    const val KEY_PAYMENT_EXTERNAL_AMOUNT = "paymentExternalAmount"
    const val KEY_ORDER_BRIEF = "orderBrief"
    const val KEY_GET_GEO_POINTS = "getGeoPoints"
    const val KEY_GEO_COORDINATES = "geoCoordinates"
    const val KEY_DRIVER_POSITION_INFO = "driverPositionInfo"
    const val KEY_ADDRESS_BY_COORDINATES = "addressByCoordinates"
    const val KEY_GET_BONUS_COUPON_LIST = "getBonusCouponList"
    const val KEY_GET_AGGREGATOR_TABS_INFO = "getAggregatorTabsInfo"
    const val KEY_GET_AGGREGATOR_TAB_INFO = "getAggregatorTabInfo"
    const val KEY_DO_FUNCTION = "doFunction"
    const val KEY_GET_SERVER_ADDRESSES = "getServerAddresses"
}
