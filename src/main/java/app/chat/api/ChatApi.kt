/*
 * Builds and posts the chat requests of a driver: login, loading and sending messages, sending
 * files and fetching a chat file into the media cache. Each request is a JSON template filled by
 * String.format and sent either as the raw body or as the "query" part of a multipart form. Every
 * body goes through buildRequest, which posts it to the URL resolved from ServerDiscovery.OKK and
 * tags it with a RequestData label. The data loaded by each NetworkClient2 call is parsed by
 * ChatSyncClient, either directly or through SslConfig.applyTo with a FunctionRefAdapter.
 */
package app.chat.api

import app.callbacks.FunctionRefAdapter
import app.coroutines.SuspendTask
import app.download.FileDownloader
import app.network2.NetworkClient2
import app.network2.SslConfig
import app.query.RequestData
import data.cache.CacheFileResult
import app.crypto.CryptoUtils
import app.coroutines.CoroutineLauncher
import media2.MediaCache
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import server.ServerDiscovery
import time.DateFormatter
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

class ChatApi(
    private val httpClient: NetworkClient2,
    private val fileDownloader: FileDownloader,
    private val mapper: ChatSyncClient,
    private val filesStorage: MediaCache
) {
    /**
     * Gives the date text of outgoing messages, in a 24-hour pattern with seconds.
     */
    private val dateFormat = DateFormatter("yyyy-MM-dd HH:mm:ss")

    /**
     * The placeholders are filled in order: driver id and language go inside quotes, while city
     * and order id are unquoted numbers.
     */
    private val authJson = """{"head":{"type":"auth_driver"},"body":{"auth":{"driver_id":"%s"},"city":%s,"lang":"%s","orderId":%d}}"""
    /**
     * The placeholders are filled in order: token, senderState, syncId, msgType, date and msg.
     * Every caller here passes 0 for senderState and escapes the msg text.
     */
    private val syncJson = """{"head":{"type":"sync_chat"},"body":{"token":"%s","senderState":%d,"syncId":%d,"companion":{"name":""},"newMsgs":[{"msgType":%d,"date":"%s","msg":"%s"}]}}"""
    /**
     * It has the same sync_chat head as syncJson but no newMsgs list.
     */
    private val loadJson = """{"head":{"type":"sync_chat"},"body":{"token":"%s","senderState":%d,"syncId":%d}}"""
    private val selectFileJson = """{"head":{"type":"select_chat_file"},"body":{"token":"%s","file":"%s"}}"""

    suspend fun authDriver(driverId: String, city: Int, orderId: Long, lang: String, maxRetries: Int): Any {
        val json = authJson.format(driverId, city, lang, orderId)
        val body = json.toRequestBody()
        val request = buildRequest(body, RequestData("okk_auth", json))
        val call = httpClient.newCall2(request)
        // The retry settings are applied to the call before loadData is awaited, and fetchLogin
        // parses the result.
        call.retry(maxRetries, 250L)
        return mapper.fetchLogin(call.loadData())
    }

    suspend fun downloadFile(token: String, file: String): File? {
        return try {
            // The file is named by the MD5 hex of the requested name, so the same name always maps
            // to the same cache path. Failing to get the cache directory returns null.
            val destination = try { File(filesStorage.getCacheDirectory(), CryptoUtils.md5Hex(file)) } catch (e: Throwable) { return null }
            // The name is JSON-escaped because it is placed inside a JSON string.
            val json = selectFileJson.format(token, file.escapeJson())
            val body = json.toRequestBody()
            val request = buildRequest(body, RequestData("okk_download_file", json))
            // The download task reads the request and the destination file as a pair.
            val options = Pair<Any?, Any?>(request, destination)
            
            // The pair and the value 24 are handed to the downloader on its own scope. Any result
            // that is not a CacheFileResult yields null.
            val result = CoroutineLauncher.launchAsync(fileDownloader.scope, SuspendTask(options, fileDownloader, null, 24)).await() as? CacheFileResult ?: return null
            val tag = result.tag
            
            // Append the reported extension unless the cached name already carries it
            if (tag != null && tag.isNotEmpty() && destination.name.contains(tag).not()) {
                // For example, cached name "abc" with tag "pdf" becomes "abc.pdf". If the rename
                // fails, the unrenamed file is returned.
                val finalFile = File(destination.parentFile, "${destination.name}.${tag}")
                if (destination.renameTo(finalFile)) finalFile else destination
            } else {
                destination
            }
        } catch (e: Throwable) {
            // Any failure in the steps above gives null rather than an exception.
            null
        }
    }

    suspend fun loadMessages(token: String, syncId: Int): Any {
        val json = loadJson.format(token, 0, syncId)
        val body = json.toRequestBody()
        val request = buildRequest(body, RequestData("okk_load_messages", json))
        val call = httpClient.newCall2(request)
        return mapper.fetchMessages(call.loadData())
    }

    suspend fun sendFile(token: String, file: File, msgType: Int, calendar: Calendar, syncId: Int): Any? {
        // The escaped file name becomes the msg text of the sync entry.
        val json = syncJson.format(token, 0, syncId, msgType, dateFormat.formatCalendar(calendar, null), file.name.escapeJson())
        
        // The JSON travels as the "query" form field beside the file part, which is named after
        // the file.
        val body = with(MultipartBody.Builder()) {
            setType(MultipartBody.FORM)
            addFormDataPart("query", json)
            addFormDataPart("file", file.name, file.asRequestBody())
            build()
        }
        
        val request = buildRequest(body, RequestData("okk_send_file", json))
        val call = httpClient.newCall2(request)
        // Only this variant sets a 60-second timeout; sendFileBytes keeps the client's default.
        call.timeout(60L, TimeUnit.SECONDS)
        return SslConfig.applyTo(call.loadData(), FunctionRefAdapter(mapper, 25))
    }

    suspend fun sendFileBytes(token: String, fileName: String, bytes: ByteArray, msgType: Int, calendar: Calendar, syncId: Int): Any? {
        val json = syncJson.format(token, 0, syncId, msgType, dateFormat.formatCalendar(calendar, null), fileName.escapeJson())
        
        val body = with(MultipartBody.Builder()) {
            setType(MultipartBody.FORM)
            addFormDataPart("query", json)
            addFormDataPart("file", fileName, bytes.toRequestBody())
            build()
        }
        
        val request = buildRequest(body, RequestData("okk_send_file", json))
        val call = httpClient.newCall2(request)
        return SslConfig.applyTo(call.loadData(), FunctionRefAdapter(mapper, 26))
    }

    /**
     * msgType 0 is used for plain text.
     */
    suspend fun sendMessage(token: String, message: String, calendar: Calendar, syncId: Int): Any? {
        val json = syncJson.format(token, 0, syncId, 0, dateFormat.formatCalendar(calendar, null), message.escapeJson())
        val body = json.toRequestBody()
        val request = buildRequest(body, RequestData("okk_send_message", json))
        return SslConfig.applyTo(httpClient.newCall2(request).loadData(), FunctionRefAdapter(mapper, 27))
    }

    suspend fun buildRequest(body: RequestBody, data: RequestData): Request {
        // The URL is resolved again for every request.
        val url = ServerDiscovery.OKK.resolveUrl(null)
        return with(Request.Builder()) {
            url(url)
            post(body)
            addHeader("Content-Type", "application/json")
            // The length is read from the body, so for multipart bodies it covers all of their
            // parts.
            addHeader("Content-Length", body.contentLength().toString())
            tag(data)
            build()
        }
    }

    // Escapes text so it can be placed inside a JSON string literal
    private fun String.escapeJson(): String =
        replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
}
