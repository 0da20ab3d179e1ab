/*
 * A status result that carries a list of cities, using the city type imported as SystemCity.
 */
package app.parking.response

import app.cities.City as SystemCity
import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

class CitiesResponse(
    status: ResponseStatus,
    error: TitledBase?,
    val cities: List<SystemCity>
) : StatusResult(status, error)
