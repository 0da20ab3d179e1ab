package repositories

import app.api.response.MinimalKasResponse
import app.orders4.WorkRepository
import app.servers.RequestType
import base.PultApiResponse
import kotlinx.coroutines.CoroutineScope

/**
 * One request of the work repository, run inside the caller's coroutine. Kind 4 asks for the
 * minimal-fare zones (MINIMALKAS) with the repository's default attempts and timeout; a
 * successful answer comes back as a [MinimalKasResponse], any other as the request's result.
 */
class WorkRequestCoroutine(val repository: WorkRepository, val kind: Int) {
    suspend fun invoke(scope: CoroutineScope): Any {
        val type = RequestType.MINIMALKAS
        val result = repository.requestWithDefaults(type, repository.toRequest(type))
        val json = (result as Any as? PultApiResponse)?.json
        return if (result.isOk && json != null) {
            MinimalKasResponse.parse(json, result.errorCode, result.fromCache)
        } else {
            result
        }
    }
}
