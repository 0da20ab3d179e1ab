package net.request

import app.cache2.ApiRequest
import app.loglevel.ResponseLogLevel
import java.util.concurrent.TimeUnit

/**
 * A request the network client sends, over HTTP or the TCP channel, with its retry and logging
 * settings. Subclasses build the body and the URL; [loadData] sends the request.
 */
abstract class HttpRequestConfig {

    /** The request's name in logs and statistics. */
    @set:JvmName("assignTag")
    var tag: String? = null

    /** Where a cached answer may be looked up before sending; null for no cache. */
    var callback: ApiRequest? = null

    /** Whether a cached answer is used when there is one. */
    var enabled: Boolean = false

    /** How much of the answer the log shows. */
    var priority: ResponseLogLevel = ResponseLogLevel.SHOW

    /** Wait before the first attempt, in ms. */
    var maxDelay: Long = 0L

    /** Wait before each further attempt, in ms. */
    var retryDelay: Long = 0L

    /** Timeout of one attempt, in ms. */
    var timeout: Long = 8000L

    /** Attempts in all; 0 sends once. */
    var maxRetries: Int = 0

    open fun setTag(tag: String) {
        this.tag = tag
    }

    /** Sets the timeout of one attempt, given in [unit]. */
    fun setTimeout(value: Long, unit: TimeUnit) {
        timeout = unit.toMillis(value)
    }

    /** Sets how many further attempts a failed one gets, and the wait before each, in ms. */
    fun setRetryPolicy(retries: Int, delayMs: Long) {
        maxRetries = retries
        retryDelay = delayMs
    }

    /** [setTimeout] and [setRetryPolicy] under the names the chat and upload calls use. */
    fun timeout(value: Long, unit: TimeUnit) = setTimeout(value, unit)

    fun retry(retries: Int, delayMs: Long) = setRetryPolicy(retries, delayMs)

    /** The request as the log shows it: its URL and body. */
    abstract suspend fun fetchData(): String?

    /** Sends the request and returns the answer. */
    abstract suspend fun loadData(): Any?

    /** The URL the request goes to. */
    abstract suspend fun refreshData(): Any?

    suspend fun describe(): String? = fetchData()

    suspend fun resolveUrl(): String? = refreshData()?.toString()
}
