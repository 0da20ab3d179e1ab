/*
 * Runs one of two partner-change requests through ChangePartnerRepository, chosen by kind, and
 * returns the result.
 */
package app.orders4

import app.servers.RequestType
import app.key.toRequest

internal class FranchiseCommandLambda(
    private val kind: Int,
    private val session: ChangePartnerRepository,
) {
    suspend fun run(): Any {
        // Kind 0 sets idf to 0 and returns the raw result; any other kind reads the state and
        // returns it parsed by parsePartners.
        return when (kind) {
            0 -> {
                val type = RequestType.CHANGE_FRANCH_SET
                val request = toRequest(session, type)
                request.putInt("idf", 0)
                session.requestWithDefaults(type, request)
            }
            else -> {
                val type = RequestType.CHANGE_FRANCH_GET_STATE
                session.parsePartners(session.requestWithDefaults(type, toRequest(session, type)))
            }
        }
    }

}
