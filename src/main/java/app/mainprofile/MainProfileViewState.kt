/*
 * Holds the whole profile screen as one immutable value. The presenter emits a new copy for each
 * change, and its nullable fields start empty until the presenter fills them.
 */
package app.mainprofile

import app.driverrating.DriverLevel as RatingLevel
import app.font.HeaderState
import app.util.AppUtils
import app.viewutil.ViewCompat as ProfRateState
import app.order.adapter.ItemInfo

data class MainProfileViewState(
        val headerState: HeaderState?,
        val driverBalance: Int?,
        val isApRatingVisible: Boolean,
        val apRating: Int,
        val isRatingVisible: Boolean,
        val rating: Float,
        val ratingLevel: RatingLevel,
        val profRateState: ProfRateState?,
        val sosState: SosState?,
        val totalPrioritySeconds: Int,
        val totalPriorityPercent: Int,
        val isLoadingProgressVisible: Boolean,
        val isBreakButtonProgressVisible: Boolean,
        val badges: Map<ItemInfo, Boolean>,
)
