package app.overlay.views

import android.content.Context
import android.view.View
import app.settings.AppSettings
import colors.ColorResolver
import ru.seltetia.android.pult.ui.view.FontableTextView

/**
 * Floating notice of a fixed-price order whose taximeter moved off the fixed price: the title
 * says penalty or compensation, the value the time off the planned trip (in the penalty or the
 * bonus colour) and the amount the money it changes the price by. It uses the paid-waiting
 * overlay's layout (title_hint, title1, subtitle).
 */
class FixedPriceView(context: Context) : FloatingOverlayView(context, "FixedPrice", 2131558885/* overlay_paid_waiting */) {

    @JvmField
    val penaltyColor: Int = ColorResolver.resolveColor(context, 2131099831/* pinkRed */)
    @JvmField
    val bonusColor: Int = ColorResolver.resolveColor(context, ru.seltetia.android.pult.R.color.green)
    @JvmField
    var titleView: FontableTextView? = null
    @JvmField
    var valueView: FontableTextView? = null
    @JvmField
    var amountView: FontableTextView? = null

    init {
        posX = AppSettings.getInt("FIXED_PRICE_VIEW_LAST_POS_X", 50)
        posY = AppSettings.getInt("FIXED_PRICE_VIEW_LAST_POS_Y", 200)
    }

    override fun onViewInflated(view: View) {
        titleView = view.findViewById(2131363556/* title_hint */)
        valueView = view.findViewById(2131363557/* title1 */)
        amountView = view.findViewById(2131363555/* subtitle */)
    }

    override fun onPositionChanged(x: Int, y: Int) {
        AppSettings.setInt(x, "FIXED_PRICE_VIEW_LAST_POS_X")
        AppSettings.setInt(y, "FIXED_PRICE_VIEW_LAST_POS_Y")
    }
}
