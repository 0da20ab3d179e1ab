package support

import androidx.work.impl.StartStopToken
import common.WorkId
import work.RunToken

/** The run tokens of started work, one per work id; callers lock around each call. */
class TokenRegistry {
    val runs = HashMap<WorkId, RunToken>()

    /** The token of [id], made on first use. */
    fun tokenFor(id: WorkId): RunToken = runs.getOrPut(id) { StartStopToken(id) }

    fun remove(id: WorkId): RunToken? = runs.remove(id)

    /** Drops the tokens of every generation of one work spec and returns them. */
    fun removeAll(workSpecId: String): List<RunToken> {
        val ids = runs.keys.filter { it.workSpecId == workSpecId }
        return ids.mapNotNull { runs.remove(it) }
    }
}
