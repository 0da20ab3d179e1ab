/*
 * Maps kind to a request type and sends it. Kind 0 closes the shift, 1 fetches the selection
 * settings, and any other value, such as 5, opens the shift.
 */
package app.orders4

import app.data.result.ExtendedStatusResult
import app.key.ApiResult
import app.servers.RequestType

class ShiftCommandJob( private val receiver: ShiftRepository,private val kind:Int) {

     suspend operator fun invoke() :ExtendedStatusResult{
        val type =  when (kind) {
            0 -> RequestType.SHIFT_CLOSE
            1 -> RequestType.GET_SELECTION_SETTINGS
            else -> RequestType.SHIFT_OPEN  // 2
        }
       return receiver.requestWithDefaults(type, ApiResult.toRequest(receiver, type))
    }
}
