package support

import androidx.work.impl.StartStopToken
import androidx.work.impl.model.WorkGenerationalId

/** The run tokens of started work, one per work id; callers lock around each call. */
class TokenRegistry {
    val runs = HashMap<WorkGenerationalId, StartStopToken>()

    /** The token of [id], made on first use. */
    fun tokenFor(id: WorkGenerationalId): StartStopToken = runs.getOrPut(id) { StartStopToken(id) }

    fun remove(id: WorkGenerationalId): StartStopToken? = runs.remove(id)

    /** Drops the tokens of every generation of one work spec and returns them. */
    fun removeAll(workSpecId: String): List<StartStopToken> {
        val ids = runs.keys.filter { it.workSpecId == workSpecId }
        return ids.mapNotNull { runs.remove(it) }
    }
}
