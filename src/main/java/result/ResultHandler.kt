package result

import app.state2.ApiResponse
import app.callbacks.FunctionRefAdapter
import barrierresponses.BarriersListResponse
import barrierresponses.OpenBarrierResponse

/**
 * Reads the answers of the outside parking service that [parking.ParkingRepository] calls. Its
 * JSON has none of the app server's status fields: an answer is OK when its HTTP code is 200.
 */
class ResultHandler {

    /** The answer to the gate-opening request (mapOpenBarrierResponse, FunctionRefAdapter kind 18). */
    fun barrierOpen(response: ApiResponse): OpenBarrierResponse = FunctionRefAdapter(this, 18).invoke(response) as OpenBarrierResponse

    /** The answer to the parking order request, which lists the barriers (mapBarriersList, FunctionRefAdapter kind 17). */
    fun barriersList(response: ApiResponse): BarriersListResponse = FunctionRefAdapter(this, 17).invoke(response) as BarriersListResponse
}
