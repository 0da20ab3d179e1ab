/*
 * Fills the Quanetro tariff view from a tariff and a price multiplier. The view is hidden when
 * there is no tariff or the show-tariff feature is off. Otherwise the text is built from pickup
 * per km, pickup per minute and waiting weight. In test mode a header line is placed in front,
 * naming the zone (or BASE) and any multiplier other than 1. The result is applied through a
 * SpannableBuilder that carries a coloured-text span set up with a pair of pipe markers.
 */
package app.ui.callbacks

import android.view.View
import androidx.core.content.ContextCompat
import app.booking.Booking
import app.booking.ZoneRule
import app.component.ComponentFactory.Companion.createColoredText
import app.text.spans.SpannableBuilder
import app.util4.PriceFormatter2
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.QuanetroActivity

class QuanetroTariffUpdater(
  private val tariff: Booking?,
  private val activity: QuanetroActivity,
  private val price: Double
) : Runnable {
  override fun run() {
    // A null tariff or a disabled feature_taxo_b2_show_tariff setting hides the view and skips all text
    // building.
    if (tariff == null || !activity.pultSettings.getSettingsOrDefault().featureTaxoB2ShowTariff) {
      activity.binding.viewTvTariff.visibility = View.GONE
      return
    }
    activity.binding.viewTvTariff.visibility = View.VISIBLE

    var text = activity.getString(
      R.string.quanetro_tariff,
      PriceFormatter2(tariff.pickupKm).format(),
      PriceFormatter2(tariff.pickupMin).format(),
      PriceFormatter2(tariff.waitingTariff?.weight ?: 0.0).format()
    )

    if (activity.pultSettings.getSettingsOrDefault().testMode.isEnabled()) {
      // Whole multipliers are shown without a fraction
      val priceStr = if (price != 1.0) {
        // For example, 2.0 gives "2" and 1.5 gives "1.5". Exactly 1.0 gives an empty string, so no
        // multiplier suffix follows.
        if (price == price.toLong().toDouble()) {
          String.format("%d", price.toLong())
        } else {
          String.format("%s", price)
        }
      } else {
        ""
      }
      // Only a ZoneRule contributes its name. For example, a ZoneRule named Center with price 2.0
      // gives the header "Center, price x2".
      text = (if (tariff is ZoneRule) tariff.name else "BASE") + (priceStr
        .takeIf(String::isNotEmpty)?.let { ", price x$it" } ?: "") + "\n" + text
    }

    val builder = SpannableBuilder(activity.binding.viewTvTariff)
    builder.addSpan(createColoredText(arrayOf("|", "|"), ContextCompat.getColor(activity, 2131099759)))
    builder.applySpans(text)
  }
}
