/*
 * Caches API responses as files in diskCache, keyed by the MD5 hex of the request's CacheDetails
 * key. readFromDisk returns a file's text with its modification time, or removes the file once it
 * is older than ttlMillis. getCached parses that text as JSON. saveToDisk writes a temp file and
 * hands it to diskCache, so nothing is found or kept until diskCache is set. Errors are caught,
 * and most are logged under MCache.
 */
package app.cache2

import app.cache.CacheDetails
import app.crypto.CryptoUtils
import coroutines.ErrorContext
import coroutines.ExceptionHandlers
import coroutines.ScopeFactory
import diskcache.CacheLock
import dispatch.IoDispatcher
import org.json.JSONObject
import app.dispatch.DispatcherHolder
import utils.MiscUtils
import java.io.File
import kotlin.math.abs

object DetailsCache {

    /**
     * Combines an ErrorContext, the IO dispatcher and a CacheExceptionHandler into one scope.
     */
    val cacheScope: DispatcherHolder =
        ScopeFactory.fromContext(ErrorContext().plus(IoDispatcher.instance)
                .plus(CacheExceptionHandler(ExceptionHandlers.key)))
    /**
     * Null until set elsewhere; while null, reads find no file and saves delete their temp file.
     */
    var diskCache: CacheLock? = null

    fun getCached(details: ApiRequest): ApiResult? {
        val tag = readFromDisk(details)
        if (tag != null) {
            try {
                // If not a valid JSON, skip it
                val json = JSONObject(tag.value as String)
                return ApiResult(json, tag.timestamp)
            } catch (ignored: Throwable) {
            }
        }
        return null
    }

    fun readFromDisk(details: ApiRequest): ApiResult? {
        var result: ApiResult? = null
        try {
            // A request that is not CacheDetails throws here and is caught below, so the read
            // returns null.
            val subskey = details as CacheDetails
            val pair = CryptoUtils.md5Hex(subskey.key)
            val file: File? = diskCache?.fileFor(pair)

            if (file == null) {
                logCache("get $pair file not found")
            } else if (abs(System.currentTimeMillis() - file.lastModified()) > subskey.ttlMillis) {
                logCache("get $pair expired")
                diskCache?.remove(pair, true)
            } else {
                try {
                    val contents = file.readText(Charsets.UTF_8)
                    logCache("get $pair")
                    result = ApiResult(contents, file.lastModified())
                } catch (e: Exception) {
                    logCache("get " + e.message)
                    // An unreadable file is dropped, so the next read misses instead of failing
                    // again.
                    diskCache?.remove(pair, true)
                }

            }
        } catch (ignored: Throwable) {
            logCache("get " + ignored.message)
        }
        return result
    }

    fun getInstance(): DetailsCache = this

    /**
     * Writes [json] as the entry for [details], replacing any older one. Failures are only
     * logged; without a disk cache nothing is kept.
     */
    fun saveToDisk(details: ApiRequest, json: JSONObject) {
        var file: File? = null
        try {
            val key = CryptoUtils.md5Hex((details as CacheDetails).key)
            file = File.createTempFile(key, ".tmp")
            file.writeText(json.toString(), Charsets.UTF_8)
            val cache = diskCache
            if (cache != null) cache.put(file, key) else file.delete()
            logCache("add $key")
        } catch (e: Throwable) {
            file?.delete()
            logCache("add " + e.message)
        }
    }

    /** Sends the debug sequence event (SEND_SEQ_EVENT) through the work repository. */
    suspend fun sendSeqEvent(): app.data.result.ExtendedStatusResult {
        val repository = app.di.AppComponentHolder.component().workRepositoryProvider.get()
        val type = app.servers.RequestType.SEND_SEQ_EVENT
        return repository.requestWithDefaults(type, app.key.ApiResult.toRequest(repository, type))
    }

    fun logCache(tag: String) {
        MiscUtils.logger.log("MCache", tag)
    }
}
