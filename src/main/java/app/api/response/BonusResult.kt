package app.api.response

import app.data.result.StatusResult
import app.state2.ResponseStatus

/**
 * The driver's priority points: the [total] of every category and the overall progress in
 * [percent] (0..100), then each category's points, whether it is enabled and its level progress.
 * [code] and [finish] are kept as the parser passes them.
 */
class BonusResult(
    val code: Int,
    val finish: Boolean,
    val total: Int,
    val percent: Int,
    val rating: Int,
    val ratingEnabled: Boolean,
    val ratingProgress: Int,
    val apRating: Int,
    val apRatingEnabled: Boolean,
    val apRatingProgress: Int,
    val experience: Int,
    val experienceEnabled: Boolean,
    val experienceProgress: Int,
    val bonus: Int,
    val bonusEnabled: Boolean,
    val bonusProgress: Int,
    val auto: Int,
    val autoEnabled: Boolean,
    val autoProgress: Int,
) : StatusResult(ResponseStatus.OK, null)
