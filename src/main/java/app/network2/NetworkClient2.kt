package app.network2

import app.cache2.ApiRequest
import app.cache2.DetailsCache
import app.crypto.DecryptError
import crypto.EncryptionMode
import app.loglevel.ResponseLogLevel
import listeners.PlaybackListener
import app.data.result.ResponseParser
import app.http.call.QueryCall
import app.http.call.RequestCall
import app.logging.Logger2
import app.playback.PlaybackController
import app.query.QueryBuilder
import app.query.RequestData
import app.state2.ApiResponse
import app.state2.ErrorState
import app.state2.SuccessResponse
import net.request.HttpRequestConfig
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import handlers.ResponseHandlers.responseHandlers

/**
 * Sends HTTP calls for a playback client: it derives a tag, serves cached answers, builds OkHttp
 * requests, detects responses that could not be decrypted, retries, and notifies the shared
 * response handlers. callbackHandler is optional; when it is null, responses are not decoded and
 * queries are not encrypted.
 */
open class NetworkClient2(
    val callbackHandler: PlaybackController?, logger: Logger2, parser : ResponseParser?
) : NetworkClient(logger,parser) {
    /**
     * Because of the SupervisorJob, a failing child coroutine does not cancel the other children
     * of this scope, and the handler discards uncaught exceptions from coroutines launched in it.
     * sendRequest uses this scope's context so that its work runs on Dispatchers.IO.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })

    suspend fun sendRequest(methodCall: HttpRequestConfig): ApiResponse {
        // A RequestCall's OkHttp tag may be a RequestData or a plain String, and anything else
        // becomes "UNKNOWN". For example, a String tag "feed" gives "FEED", and a QueryCall with a
        // null tag gives "UNKNOWN".
        val tag = (when (methodCall) {
            is QueryCall -> methodCall.tag ?: "UNKNOWN"
            is RequestCall -> {
                val requestTag = methodCall.request.tag()
                (requestTag as? RequestData)?.tag ?: requestTag as? String ?: "UNKNOWN"
            }
            else -> "UNKNOWN"
        }).uppercase()

        // Starting at iteration 1 means the cache lookup and maxDelay apply only to this first
        // attempt.
        val response: ApiResponse = withContext(scope.coroutineContext) {
            retryRequest(tag, methodCall, 1)
        }

        when (methodCall) {
            is QueryCall -> {
                // Handlers are iterated while holding the list's monitor, so additions or removals
                // that lock the same object cannot interleave with the notification. Calls that
                // are neither QueryCall nor RequestCall notify no handler.
                synchronized(responseHandlers) {
                    for (handler in responseHandlers) {
                        handler.onQueryResponse(response)
                    }
                }
                return response
            }

            is RequestCall -> {
                synchronized(responseHandlers) {
                    for (handler in responseHandlers) {
                        handler.onRequestResponse(response)
                    }
                }
            }
            else -> {}
        }

        return response
    }

    //by OkHttp Request
    suspend fun executeRequest(
        request: Request, cacheRequest: ApiRequest?
    ): ApiResponse {
        // Declared outside the try so the finally block can close the body whether parsing
        // succeeds or throws.
        var body: ResponseBody? = null


        try {
            val response = FirebasePerfOkHttpClient.execute(RequestTimeouts.client.newCall(request))
            body = response.body
            // If the body is null, the NullPointerException is caught below and returned as an
            // ErrorState.
            val responseString = body!!.string()
            val jsonString: String? =
                if (callbackHandler != null) callbackHandler.decodeResponse(responseString)
                else responseString

            // A null result from decodeResponse becomes DecryptError, which retryRequest treats as
            // a response it cannot decrypt.
            if (jsonString == null) return ErrorState(DecryptError())

            // Top-level arrays are wrapped so callers always get a JSONObject, so "[1,2]" becomes
            // {"array":[1,2]}. The check runs on the untrimmed string, so leading whitespace sends
            // an array down the object branch.
            val json: JSONObject = if (jsonString.startsWith("[") && jsonString.endsWith("]")) {
                // Handle the case when the JSON is an array
                JSONObject().put("array", JSONArray(jsonString))
            } else {
                // Handle the case when the JSON is a JSON object
                JSONObject(jsonString)
            }

            // Saving needs a non-null cacheRequest, and then either no filter or a filter that
            // accepts the JSON. With a null cacheRequest nothing is saved.
            val save = cacheRequest?.let { request -> filter?.validate(request, json) ?: true }
                ?: false
            if (save) {
                if (cacheRequest != null) {
                    DetailsCache.saveToDisk(cacheRequest, json)
                }
            }

            // Any HTTP status whose body parses as JSON is returned as a SuccessResponse that
            // carries that code.
            return SuccessResponse(response.code, json)
        } catch (e: Exception) {
            // Network, decoding and JSON parse failures all become ErrorState here rather than
            // being thrown.
            return ErrorState(e)
        } finally {
            body?.close()
        }
    }


    /**
     * Iteration 1 is the first attempt. Later iterations skip the cache and wait retryDelay
     * instead of maxDelay.
     */
    suspend fun retryRequest(tag: String, methodCall: HttpRequestConfig, iteration:Int) : ApiResponse {
        val time = System.currentTimeMillis()
        if (iteration <= 1) {
            methodCall.callback?.let {cacheRequest: ApiRequest ->
                if (methodCall.enabled) {
                    // A cache hit is wrapped as HTTP 200 and returned without a network call, but
                    // it is still logged and timed.
                    val answer: ApiResponse? = DetailsCache.getCached(cacheRequest)?.let { SuccessResponse(200, it.data) }
                    if (answer != null) {
                        log("$tag ${methodCall.describe()}")
                        logResponse(tag, answer, methodCall.priority)
                        RequestStats.track(tag, System.currentTimeMillis() - time)
                        return answer
                    }
                }
            }

            if (methodCall.maxDelay > 0L) delay(
                methodCall.maxDelay
            )
        } else {
            if (methodCall.retryDelay > 0L) delay(
                methodCall.retryDelay
            )
        }


        // If URL resolution exceeds 8000 ms, the elapsed time is tracked and an
        // InterruptedException is thrown to the caller instead of being returned as an ErrorState.
        val url: String = withTimeoutOrNull(8000L) { methodCall.resolveUrl() } ?: run {
                RequestStats.track(tag, System.currentTimeMillis() - time)
                throw InterruptedException("Can't obtain Url in 8000ms")
            }

        val okRequest: Request = when (methodCall) {
            is QueryCall -> {
                // The query body is encrypted only when a callbackHandler exists and resolvedUrl
                // is not EncryptionMode.NO.
                val resolvedQuery: QueryBuilder =
                    if (methodCall.resolvedUrl == EncryptionMode.NO
                        || callbackHandler == null
                    ) methodCall.body
                    else callbackHandler.encryptQuery(methodCall.body, methodCall.resolvedUrl ?: EncryptionMode.NO)
                val method = resolvedQuery.type
                val ll = methodCall.priority
                // With level NO nothing is logged. With HIDE only the tag, method and URL are
                // logged. Any other level also appends the unencrypted body.
                if (ll != ResponseLogLevel.NO) {
                    var message: String = "${tag.uppercase()} $method $url"
                    if (ll != ResponseLogLevel.HIDE) {
                        message += "?${methodCall.body}"
                    }
                    log(message)

                }
                var builder = FormBody.Builder()
                // Params and locations are added through add, which form-encodes them. extraParams
                // go through addEncoded, so their keys and values are sent as given.
                val arrMap: List<Map.Entry<String, String>> = resolvedQuery.params.entries.toList() + resolvedQuery.locations
                for (entry in arrMap) {
                    builder = builder.add(entry.key, entry.value)
                }
                val arrMap2: List<Map.Entry<String, String>> = resolvedQuery.extraParams.entries.toList()


                arrMap2.forEach {
                    builder =
                    builder.addEncoded(it.key, it.value)
                }
                // The request is always a POST; the query's type appears only in the log line.
                Request.Builder().url(url).post(builder.build()).build()
            }

            is RequestCall -> {
                val resolved = methodCall.request.url
                val additional = (methodCall.request.tag() as? RequestData)?.requestBody
                val full = "$tag $resolved $additional"
                log(full)
                // The request is sent unchanged; the tag's requestBody is only logged.
                methodCall.request
            }

            else -> throw IllegalArgumentException(
                javaClass.simpleName + " can't process " + methodCall.javaClass.simpleName
            )
        }


        // Only timeouts other than 8000 are registered. They are cleared before the decrypt retry
        // and after each completed attempt.
        if (methodCall.timeout != 8000L) {
            RequestTimeouts.setRequestTimeout(
                okRequest, methodCall.timeout
            )
        }


        var answer: ApiResponse = executeRequest(
            okRequest, methodCall.callback
        )


        if (methodCall is QueryCall) {
            // Either a "status" or "sts" value of -405 or a DecryptError marks the answer as
            // undecryptable. "status" wins when both keys exist, so {"status":0,"sts":-405} is not
            // flagged.
            val cantDecrypt = when (answer) {
                is SuccessResponse -> {
                    val content = answer.data as JSONObject
                    val status: Int = when {
                        content.has("status") -> content.optInt("status", Int.MIN_VALUE)
                        content.has("sts") -> content.optInt("sts", Int.MIN_VALUE)
                        else -> Int.MIN_VALUE
                    }
                    status == -405
                }
                is ErrorState -> answer.what is DecryptError
                else -> false
            }

            // Handle the result based on cantDecrypt
            if (cantDecrypt) {
                val message = "$tag cant decrypt $answer"
                log(message)

                (callbackHandler as? PlaybackListener)?.clearKeys()
                // Only the first attempt gets a decrypt retry, after the keys are cleared. The
                // early return skips stats and response logging for this attempt.
                if (iteration <= 1) {
                    val retryMessage = "$tag try again"
                    log(retryMessage)
                    RequestTimeouts.clearRequestTimeout(okRequest)
                    return retryRequest(tag, methodCall, iteration + 1)
                }
                // A repeated decrypt failure becomes an ErrorState so the general retry check
                // below applies to it.
                if (answer !is ErrorState) {
                    answer = ErrorState(DecryptError())
                }
            }
        }
        RequestTimeouts.clearRequestTimeout(okRequest)
        // The elapsed time includes any delay and URL resolution in this attempt.
        RequestStats.track(tag, System.currentTimeMillis() - time)
        logResponse(tag, answer, methodCall.priority)

        if (answer is ErrorState) {
            // iteration counts every attempt, including decrypt retries. With maxRetries 3,
            // attempts 1 and 2 each trigger a retry and attempt 3 stops, so at most three attempts
            // are made. With maxRetries 0 no retry occurs here.
            if (methodCall.maxRetries > 0 && iteration < methodCall.maxRetries) {
                if (methodCall.retryDelay > 0)
                    log("$tag try again in ${methodCall.retryDelay} ms")
                 else log("$tag try again")

                answer = retryRequest(tag, methodCall, iteration + 1)
            }
        }



        return answer
    }

}
