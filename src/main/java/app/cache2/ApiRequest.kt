package app.cache2

import app.query.QueryBuilder

/**
 * Identifies a cacheable request for [DetailsCache]: which entry it reads and writes, and how
 * long that entry stays fresh.
 */
interface ApiRequest {
    /** The entry the answer is stored under. */
    val key: String

    companion object {
        /** Adds [key]=[value] to the query of a request. */
        @JvmStatic
        fun addParam(query: QueryBuilder, key: String, value: Int) = QueryBuilder.putInt(query, key, value)
    }
}
