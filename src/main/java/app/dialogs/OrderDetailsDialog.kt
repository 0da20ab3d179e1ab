/*
 * Builds a message dialog that shows a list backed by OrderDetailsAdapter along with several text
 * views. The constructor resolves an InterviewRepository and an ErrorMessageMapper from the app
 * component, builds the dialog with a single primary button wired to ScreenAction, looks up the
 * views and sets up the RecyclerView. isShowing() and dismiss() delegate to the wrapper and do
 * nothing harmful when it is null.
 */
package app.dialogs

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coroutines.ScopeFactory
import app.decoration.SpacingDecoration
import app.di.AppComponentHolder
import app.orders4.InterviewRepository
import app.order.adapter.OrderDetailsAdapter
import app.order3.Order
import app.picker.MessageDialog
import app.picker.Dismissable
import app.support.TaggedAdapter
import app.util4.ErrorMessageMapper
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity
import ru.seltetia.android.pult.ui.view.FontableTextView

class OrderDetailsDialog(val activity: DetailsOrderActivity) : Dismissable {
    val scope = ScopeFactory.create()
    var dialogWrapper: MessageDialog? = null
        private set
    val contentView: View?
    val titleView: FontableTextView?
    val priceView: TextView?
    val addressView: TextView?
    val phoneView: TextView?

    val adapter: OrderDetailsAdapter
    /**
     * Holds the InterviewRepository resolved from mapProvider.
     */
    val presenter: InterviewRepository
    val repository: ErrorMessageMapper

    init {
        this.adapter = OrderDetailsAdapter(activity)
        val component = AppComponentHolder.appComponent
        this.presenter = component.mapProvider.get() as InterviewRepository
        this.repository = component.createRouteClient()

        val builder = TaggedAdapter(MessageDialog(activity), 5)
        builder.setTitleRes(2131951939)
        builder.setContentLayout(2131558667)
        // Only a primary button is set, and its action receives this dialog.
        builder.setPrimaryButton(2131951684, app.callbacks.ScreenAction(this, 19))
        // May be null; every lookup below then yields null.
        dialogWrapper = builder.buildDialog()

        phoneView = dialogWrapper?.dialog?.findViewById<TextView>(2131363543)
        addressView = if (dialogWrapper != null) dialogWrapper?.dialog?.findViewById<TextView>(2131363541) else null
        contentView = if (dialogWrapper != null) dialogWrapper?.dialog?.findViewById<View>(2131363384) else null
        titleView = if (dialogWrapper != null) dialogWrapper?.dialog?.findViewById<FontableTextView>(2131363383) else null
        priceView = if (dialogWrapper != null) dialogWrapper?.dialog?.findViewById<TextView>(2131363382) else null

        // LinearLayoutManager defaults to a vertical list.
        val recyclerView = dialogWrapper?.dialog?.findViewById<RecyclerView?>(2131363143)
        if (recyclerView != null) {
            recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(recyclerView.context)
        }
        if (recyclerView != null) {
            // 8dp spacing between items
            val spacing = (8 * activity.resources.displayMetrics.density + 0.5f).toInt()
            recyclerView.addItemDecoration(SpacingDecoration(spacing, 0))
        }
        // The adapter is attached after the layout manager and the decoration are in place.
        recyclerView?.adapter = this.adapter
    }

    /**
     * These fields hold state only; this class gives them no logic.
     */
    var selectedOrder: Order? = null
    var startTime: Long = 0L
    var stage: Int = 0
    var closed: Boolean = false

    override fun isShowing(): Boolean {
        // Returns false when no wrapper was built.
        return dialogWrapper?.isShowing() ?: return false
    }

    override fun dismiss() {
        dialogWrapper?.dismiss()
    }
}
