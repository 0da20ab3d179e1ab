package counters

import app.data.result.StatusResult
import kotlinx.coroutines.CoroutineScope

/** Loads a counter from the server; requests run in [scope]. */
class CountRepository(val scope: CoroutineScope, private val load: suspend () -> StatusResult) {

    suspend fun loadCount(): StatusResult = load()
}
