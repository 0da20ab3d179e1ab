package app.workstatus

import android.content.Intent
import android.view.View
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersActivity
import ru.seltetia.android.pult.ui.view.workstatus.WorkStatusView

/**
 * Taps on the parts of [WorkStatusView]; [kind] is the part: 0 the status card, 1 the second
 * action card (the parallel-orders action opens the ILS orders pool), 2 and 3 the arrows beside
 * the status, which open the same status dialogs as the card.
 */
class WorkStatusClickListener(val view: WorkStatusView, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> view.context.startActivity(Intent(view.context, PoolILSOrdersActivity::class.java))
            else -> view.showWorkStatusDialogs()
        }
    }
}
