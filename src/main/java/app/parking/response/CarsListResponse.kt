/*
 * A status result that carries a separate success flag and the list of cars.
 */
package app.parking.response

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.parking.response.Car
import app.state2.ResponseStatus

class CarsListResponse(
    status: ResponseStatus,
    error: TitledBase?,
    val success: Boolean,
    val cars: List<Car>
) : StatusResult(status, error)
