package app.options

import app.cache.CacheDetails

/** The cache option a request carries: the cache key and how long a cached answer stays valid. */
typealias RequestOption = CacheDetails
