/*
 * Function object that returns the activity's ViewModelStore for variant 0 and its default
 * creation extras for any other variant, reading them at each invoke call.
 */
package rating

import ru.seltetia.android.pult.ui.screens.rating.ap.APRatingDetailsActivity

class RatingViewModelStoreProvider(private val activity: APRatingDetailsActivity, private val variant: Int) :
    () -> Any {
    override fun invoke(): Any {
        return when (variant) {
            0 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }

}
