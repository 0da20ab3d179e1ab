/*
 * Sends a BOOK_CONFIRM_CHANGES request carrying the change version and the confirm flag as 1 or 0,
 * and returns the repository's answer as received.
 */
package app.orders4

import app.key.ApiResult
import app.servers.RequestType

class BookConfirmChangesTask(val repository: WorkRepository, private val version_change: Int, private val confirm: Boolean) {

    suspend fun confirmChanges(): Any? {
        val typApi = RequestType.BOOK_CONFIRM_CHANGES
        val q = ApiResult.toRequest(repository, typApi)

        q.putInt("version_change", version_change)
        q.putInt("confirm", if (confirm) 1 else 0)

        return repository.requestWithDefaults(typApi, q)
    }
}
