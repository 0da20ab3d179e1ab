package app.rating.league

import app.data.error.LeagueFeature
import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

/**
 * The driver's league scores (PULT_GET_SRATE_SCORES): the league and the number of levels, the
 * rewards by level, the league features, the driver's points, rating and place, an optional
 * notice from the server, and the league's title and subtitle for the header.
 */
class LeagueState(
    status: ResponseStatus,
    error: TitledBase?,
    val league: Int,
    val levels: Int,
    val rewards: Map<Any, Any?>,
    val features: List<LeagueFeature>,
    val points: Int,
    val rating: Int,
    val position: Int,
    val notice: String?,
    val title: String? = null,
    val subtitle: String? = null
) : StatusResult(status, error) {

    fun isSuccessful(): Boolean = isOk
}
