/*
 * Writes one set of trip figures into the Quanetro views when run. Duration and distance both go
 * through durationToText. The rating is shown with one decimal, and a negative count shows an
 * ellipsis instead of a formatted number. The distance colour depends on whether highlight is
 * positive.
 */
package app.ui.callbacks

import androidx.core.content.ContextCompat
import app.format.durationToText
import app.util4.PriceFormatter2
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.QuanetroActivity

class QuanetroInfoUpdater(
  private val activity: QuanetroActivity,
  private val duration: Long,
  private val rating: Double,
  private val distance: Long,
  private val count: Int,
  private val highlight: Int
) : Runnable {
  override fun run() {
    activity.binding.timeView.text = durationToText(duration)
    // One decimal place: for example, a rating of 4.76 is shown as 4.8.
    activity.binding.ratingView.text = activity.getString(R.string.quanetro_rating, "%.01f".format(rating))
    activity.binding.distanceView.text = durationToText(distance)
    activity.binding.countView.text =
      if (count < 0) "..." else PriceFormatter2(count.toDouble()).format()

    if (highlight > 0) {
      activity.binding.distanceView.setTextColor(ContextCompat.getColor(activity, 2131099830))
    } else {
      activity.binding.distanceView.setTextColor(ContextCompat.getColor(activity, 2131099831))
    }
  }
}
