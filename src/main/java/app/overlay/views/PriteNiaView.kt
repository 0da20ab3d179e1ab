/*
 * Floating PriteNia overlay with minute, second and hint texts, dragged through a gesture listener
 * (code 7). Its position is read from settings when the view is built and written back when a drag
 * ends. Both use the same PAY_WAITING_VIEW_LAST_POS keys, so each new instance opens where the
 * last one was left.
 */
package app.overlay.views

import android.content.Context
import android.view.View
import app.di.AppComponentHolder
import app.orders.ExecutingOrdersHelper
import app.settings.AppSettings
import app.ui.touch.GestureTouchListener
import colors.ColorResolver
import ru.seltetia.android.pult.ui.view.FontableTextView

class PriteNiaView(context: Context) : FloatingOverlayView(context, "PriteNia", 2131558885/* overlay_paid_waiting */) {

    @JvmField
    val colorNormal: Int = ColorResolver.resolveColor(context, 2131099831/* pinkRed */)
    @JvmField
    val colorWarning: Int = ColorResolver.resolveColor(context, 2131099830/* pinkOrange */)
    @JvmField
    val executingOrdersHelper: ExecutingOrdersHelper = AppComponentHolder.getAppComponent().executingOrdersProvider.get()
    @JvmField
    var startTime: Long = 0L
    @JvmField
    var minutesText: FontableTextView? = null
    @JvmField
    var secondsText: FontableTextView? = null
    @JvmField
    var hintText: FontableTextView? = null

    init {
        // The defaults 50 and 200 apply until a drag has been saved, and they replace the base
        // class's 12 dp start for posY.
        posX = AppSettings.getInt("PAY_WAITING_VIEW_LAST_POS_X", 50)
        posY = AppSettings.getInt("PAY_WAITING_VIEW_LAST_POS_Y", 200)
    }

    override fun onViewInflated(view: View) {
        minutesText = view.findViewById(2131363557/* title1 */)
        secondsText = view.findViewById(2131363555/* subtitle */)
        hintText = view.findViewById(2131363556/* title_hint */)
        view.setOnTouchListener(GestureTouchListener(this@PriteNiaView, 7))
    }

    override fun onPositionChanged(x: Int, y: Int) {
        AppSettings.setInt(x, "PAY_WAITING_VIEW_LAST_POS_X")
        AppSettings.setInt(y, "PAY_WAITING_VIEW_LAST_POS_Y")
    }

}
