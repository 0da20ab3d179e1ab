/*
 * Pairs a cache key with its lifetime in milliseconds, as used for cached requests.
 */
package app.cache

import app.cache2.ApiRequest

class CacheDetails(override val key: String, val ttlMillis: Long) : ApiRequest
