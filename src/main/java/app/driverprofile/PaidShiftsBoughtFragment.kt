/*
 * Shows bought paid shifts in a list inflated from a layout, beside a message box that starts in
 * the empty state with an action button. The box is set not to dismiss itself, and its action
 * click runs through ActionRunner with kind 2. The adapter uses ListType.BOUGHT and gets null
 * instead of a click dispatcher, so rows here dispatch no actions.
 */
package app.driverprofile

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.picker.ActionRunner
import app.ui.picker.MessageType
import app.order.adapter.ListType
import app.order.adapter.ProductListAdapter
import app.util.AppUtils
import app.decoration.DividerDecoration
import ru.seltetia.android.pult.ui.view.MMessageBox
import ui.base.BaseFragment

class PaidShiftsBoughtFragment : BaseFragment() {
    var recyclerView: RecyclerView? = null
    var messageBox: MMessageBox? = null
    var adapter: ProductListAdapter? = null
    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "PaidShiftsBoughtFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(2131558734, container, false)
        recyclerView = rootView.findViewById<RecyclerView>(2131363297)
        messageBox = rootView.findViewById<MMessageBox>(2131363163)

        // The empty message is shown right away, before the adapter exists, and this is the only
        // box here that carries actionText.
        messageBox?.showMessage(
            MessageType.EMPTY,
            inflater.context.getString(2131952906),
            actionText = inflater.context.getString(2131951672)
        )
        messageBox?.setOnActionClickListener(ActionRunner(this, 2))
        messageBox?.set_dismiss_automatically(false)
        adapter = ProductListAdapter(
            inflater.context, ListType.BOUGHT, null
        )

        // Both RecyclerView calls are guarded because findViewById returns null if the layout
        // lacks that id.
        if (recyclerView != null) recyclerView?.setLayoutManager(
            LinearLayoutManager(
                inflater.context
            )
        )
        if (recyclerView != null) {
            recyclerView?.setAdapter(adapter)
            // Each row gets a divider built from 1 and a grey parsed from a hex string into an
            // ARGB int.
            recyclerView?.addItemDecoration(DividerDecoration(1, Color.parseColor("#bdbfc1")))
        }
        return rootView
    }
}
