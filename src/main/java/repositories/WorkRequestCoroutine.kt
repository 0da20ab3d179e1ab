package repositories

import app.orders4.WorkRepository
import app.servers.RequestType
import kotlinx.coroutines.CoroutineScope

/**
 * One request of the work repository, run inside the caller's coroutine. Kind 4 asks for the
 * minimal-fare zones (MINIMALKAS) with the repository's default attempts and timeout.
 */
class WorkRequestCoroutine(val repository: WorkRepository, val kind: Int) {
    suspend fun invoke(scope: CoroutineScope): Any {
        val type = RequestType.MINIMALKAS
        return repository.requestWithDefaults(type, repository.toRequest(type))
    }
}
