/*
 * Builds cache keys and lifetimes for server requests, and decides whether a JSON response may be
 * stored. createDetails turns a RequestType plus optional arguments into a CacheDetails. Later,
 * isValidResponse strips the arguments back off that key to find the same CacheRule and apply its
 * checks. Both read the lazily built rules map, so a rule's key string is what links the two
 * calls.
 */
package app.cache

import app.cache2.ApiRequest
import app.servers.RequestType
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object CacheKeys {
    /**
     * This lifetime is used for request types that have no entry in rules.
     */
    val defaultTtlMillis: Long = TimeUnit.MINUTES.toMillis(30)

    /** По ключу запроса (RequestType) — правило кэширования */
    val rules: Map<RequestType, CacheRule> by lazy {

        // Every rule below shares this one-hour lifetime.
        val ttl = TimeUnit.HOURS.toMillis(1)

        mapOf(
            RequestType.VERSION to CacheRule(CacheConfig.KEY_VERSION, ttl),
            RequestType.GET_USER_INFO to CacheRule(CacheConfig.KEY_GET_USER_INFO, ttl),
            RequestType.GET_CLOSED_ORDERS to CacheRule(CacheConfig.KEY_GET_CLOSED_ORDERS, ttl),
            RequestType.GET_ORDER_LIST to CacheRule(CacheConfig.KEY_GET_ORDER_LIST, ttl, expectedStatus = 0),
            RequestType.PAYMENT_EXTERNAL_AMOUNT to CacheRule(CacheConfig.KEY_PAYMENT_EXTERNAL_AMOUNT, ttl, expectedStatus = 1),
            RequestType.ORDER to CacheRule(CacheConfig.KEY_ORDER_BRIEF, ttl, expectedStatus = 1, requiredField = "order_id"),
            RequestType.GET_GEO_POINTS to CacheRule(CacheConfig.KEY_GET_GEO_POINTS, ttl),
            RequestType.GEO_COORDINATES to CacheRule(CacheConfig.KEY_GEO_COORDINATES, ttl),
            RequestType.DRIVER_POSITION_INFO to CacheRule(CacheConfig.KEY_DRIVER_POSITION_INFO, ttl),
            RequestType.ADDRESS_BY_COORDINATES to CacheRule(CacheConfig.KEY_ADDRESS_BY_COORDINATES, ttl),
            RequestType.GET_BONUS_COUPON_LIST to CacheRule(CacheConfig.KEY_GET_BONUS_COUPON_LIST, ttl),
            RequestType.GET_AGGREGATOR_TABS_INFO to CacheRule(CacheConfig.KEY_GET_AGGREGATOR_TABS_INFO, ttl),
            RequestType.GET_AGGREGATOR_TAB_INFO to CacheRule(CacheConfig.KEY_GET_AGGREGATOR_TAB_INFO, ttl),
            RequestType.DO_FUNCTION to CacheRule(CacheConfig.KEY_DO_FUNCTION, ttl),
            RequestType.UPDATE_SETTINGS to CacheRule("updateSettings", ttl),
            RequestType.GET_SERVER_ADDRESSES to CacheRule(CacheConfig.KEY_GET_SERVER_ADDRESSES, ttl),
        )
    }

    /**
     * Создаёт CacheDetails для запроса: key = base (или base + extra), ttlMillis = TTL из правила.
     * @param args дополнительные части ключа — добавляются через "_"
     */
    /** The cache rules; the keys and lifetimes come from this object itself. */
    @JvmName("rulesHolder")
    fun getRules(): CacheKeys = this

    /**
     * Example: createDetails(UPDATE_SETTINGS, 7, "a") gives the key "updateSettings_7_a" with a
     * one-hour TTL. A type with no rule falls back to its enum name and the 30-minute default.
     */
    fun createDetails(requestTypes: RequestType, vararg args: Any): CacheDetails {
        val rule = rules[requestTypes]
        var key = rule?.key ?: requestTypes.name
        val ttl = rule?.ttlMillis ?: defaultTtlMillis
        if (args.isNotEmpty()) {
            key = key + "_" + args.joinToString("_")
        }
        return CacheDetails(key, ttl)
    }

    /**
     * Проверяет, имеет ли ответ достаточно полезных данных для сохранения в кэш.
     * Правила берутся по базовой части ключа (до первого "_").
     */
    fun isValidResponse(cacheDetails: ApiRequest, response: JSONObject): Boolean {
        // This throws ClassCastException for any ApiRequest that is not a CacheDetails. The base
        // is the key up to the first underscore, so "updateSettings_7" looks up "updateSettings".
        val base = (cacheDetails as CacheDetails).key.let { fullKey ->
            val idx = fullKey.indexOf("_")
            if (idx >= 0 && idx < fullKey.length) fullKey.substring(0, idx) else fullKey
        }

        // This is a linear search over the rule values. A key with no matching rule goes straight
        // to the generic status check below.
        val rule = rules.values.firstOrNull { it.key == base }
        if (rule != null) {
            // The status is read from "status", else from "sts". Int.MIN_VALUE marks absence, and
            // an absent status counts as 1. So under the GET_ORDER_LIST rule (expected 0), a
            // response without a status is rejected, while {"status":0} passes.
            rule.expectedStatus?.let { expected ->
                val status = response.optInt("status", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }
                    ?: response.optInt("sts", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }
                if (expected != (status ?: 1)) return false
            }
            // For ORDER, this rejects any response lacking order_id, even when its status is 1.
            if (rule.requiredField != null && rule.requiredField.isNotEmpty() && !response.has(rule.requiredField)) {
                return false
            }
        }

        val status = response.optInt("status", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }
            ?: response.optInt("sts", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }
        // This applies to every response that got past the rule checks, and to keys with no rule.
        // A negative status refuses caching, while a missing one is treated as 1 and accepted.
        return (status ?: 1) >= 0
    }
}
