/*
 * Builds and sends one BOOK_CONFIRM request. The order id always goes under "status" and up_v is
 * always sent. The other fields are added only when their conditions hold, and the raw answer is
 * returned.
 */
package app.orders4

import app.key.ApiResult
import app.servers.RequestType
import app.font.runIfNotEmpty
import app.order2.ParamsSetter

class BookConfirmTask(val repository: WorkRepository, private val orderId: Long, val up_v: Int, val crds_00: String?, val cl: Boolean, val cl_val: Boolean, val acceleration: Int) {

    suspend fun confirmBook(): Any? {
        val typApi = RequestType.BOOK_CONFIRM
        val q = ApiResult.toRequest(repository, typApi)

        q.putLong("status", orderId)
        q.putInt("up_v", up_v)
        // A null crds_00 adds nothing; otherwise it goes to runIfNotEmpty with a ParamsSetter over
        // this query.
        if (crds_00 != null) {
            crds_00.runIfNotEmpty(ParamsSetter(q, 1))
        }
        // cl decides whether the key is sent at all, and cl_val is only its value.
        if (cl) {
            q.putInt("cl", if (cl_val) 1 else 0)
        }
        if (acceleration > 0) {
            q.putInt("acceleration", acceleration)
        }

        return repository.requestWithDefaults(typApi, q)
    }
}
