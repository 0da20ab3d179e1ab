/*
 * Shows paid shift offers, using the same layout and view ids as the bought list. Its message box
 * shows an empty-state text with no action button. The adapter uses ListType.OFFERS and sends row
 * actions through ActionDispatcher with kind 4. When the view goes, the fragment dismisses the
 * dialog if one is held.
 */
package app.driverprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.form.ActionDispatcher
import app.order.adapter.ListType
import app.order.adapter.ProductListAdapter
import app.picker.MessageDialog
import app.ui.picker.MessageType
import app.util.AppUtils
import melvalio.MelvaLioModel
import ru.seltetia.android.pult.ui.view.MMessageBox
import ui.base.BaseFragment

class PaidShiftsOffersFragment : BaseFragment() {
    var recyclerView: RecyclerView? = null
    var messageBox: MMessageBox? = null
    var adapter: ProductListAdapter? = null
    var loading = false
    var offersRepository: MelvaLioModel? = null
    var dialog: MessageDialog? = null

    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "PaidShiftsOffersFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(2131558734, container, false)
        recyclerView = rootView.findViewById<RecyclerView>(2131363297)
        messageBox = rootView.findViewById<MMessageBox>(2131363163)

        // Unlike the bought list, no actionText is given, so no action listener is attached
        // either.
        messageBox?.showMessage(
            MessageType.EMPTY, inflater.context.getString(2131952917)
        )
        messageBox?.set_dismiss_automatically(false)
        adapter = ProductListAdapter(
            inflater.context, ListType.OFFERS, ActionDispatcher(
                this, 4
            )
        )

        if (recyclerView != null) recyclerView?.setLayoutManager(
            LinearLayoutManager(
                inflater.context
            )
        )
        if (recyclerView != null) recyclerView?.setAdapter(adapter)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This ensures a shown dialog does not outlive the view it was opened from.
        if (dialog != null) dialog?.dismiss()
    }
}
