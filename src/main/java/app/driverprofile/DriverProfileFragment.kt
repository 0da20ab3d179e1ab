/*
 * Shows one list of items, picked by the "ARG_TYPE" argument, in a full-size RecyclerView built in
 * code. It also dismisses its dialogs when the view goes. onCreate takes its services from the app
 * component. onCreateView reads the type and builds the adapter and list, then onViewCreated calls
 * refreshList, which copies the host activity's tab items for that type into the adapter.
 * refreshList depends on onCreateView having run first, since that sets driverType and adapter.
 */
package app.driverprofile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.balance.BalanceDialogHolder
import app.driver.DriverBalanceHolder
import app.form.ActionDispatcher
import app.di.DriverComponent as AppComponent
import app.di.AppComponentHolder
import app.ui.adapters.MixedItemAdapter
import app.util.AppUtils
import app.util4.ErrorMessageMapper
import app.orders4.BalanceService
import app.nav.ActivityBinding2
import app.picker.PickerDialogController
import app.picker.MessageDialog
import app.picker.LoadingDialog
import kotlinx.coroutines.MainScope
import ru.seltetia.android.pult.ui.screens.driverprofile.DriverProfileActivity
import ui.base.BaseFragment

class DriverProfileFragment : BaseFragment() {
    var repository: BalanceService? = null
    var viewModel: ErrorMessageMapper? = null
    var imageLoader: DriverBalanceHolder? = null
    var recyclerView: RecyclerView? = null
    var adapter: MixedItemAdapter? = null
    /**
     * Stays -1 until onCreateView reads the arguments, and stays -1 when the fragment has no
     * arguments at all.
     */
    var driverType = -1
    var popupMenu: PopupMenu? = null
    var actionsDialog: BalanceDialogHolder? = null
    var dialog: ActivityBinding2? = null
    var tabs: PickerDialogController? = null
    val scope: CoroutineScope = MainScope()
    /** The running phone change (MapActionLambda kind 0); one at a time. */
    var job: Job? = null
    /** Shown while a phone change is sent; built on the first change. */
    var progressDialog: LoadingDialog? = null
    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "DriverProfileFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component: AppComponent = AppComponentHolder.getAppComponent()
        // The component hands back untyped providers, so each of these casts throws
        // ClassCastException if the bound object is of another type.
        repository = component.stateProvider.get() as BalanceService
        viewModel = component.createRouteClient()
        imageLoader = component.authProvider.get() as DriverBalanceHolder
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // If there are arguments but no "ARG_TYPE" key, Bundle.getInt gives 0, not -1.
        driverType = if (arguments != null) (arguments as Bundle).getInt("ARG_TYPE")
        else -1
        // Row actions go through ActionDispatcher with kind 3.
        adapter = MixedItemAdapter(
            inflater.context, ActionDispatcher(this, 3)
        )

        recyclerView = RecyclerView(inflater.context, null)

        recyclerView?.setLayoutParams(
            FrameLayout.LayoutParams
                (-1, -1)
        )
        if (recyclerView != null) recyclerView?.setLayoutManager(
            LinearLayoutManager(
                inflater.context
            )
        )
        if (recyclerView != null) recyclerView?.setAdapter(
            adapter
        )
        return recyclerView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (actionsDialog != null) actionsDialog?.dismissDialog()
        if (dialog != null) {
            // The inner dialog is cast to a nullable MessageDialog, so a null inner dialog is
            // skipped, but an inner dialog of any other type throws.
            val messageDialog = dialog?.dialog as MessageDialog?
            messageDialog?.dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshList()
    }

    fun refreshList() {
        var list: List<*>? = null
        val fragmentActivity = getActivity()
        // Items come only from a DriverProfileActivity host, taken at index driverType. Any other
        // host, or a null entry, ends in the empty list below.
        if (fragmentActivity is DriverProfileActivity) list =
            fragmentActivity.tabItems[driverType] as List<*>?
        if (list == null) list = emptyList<Any>()
        val currentAdapter = adapter
        if (currentAdapter != null) {
            // The adapter's own list is cleared and refilled in place, so the adapter keeps the
            // same list object. The cast requires that list to be an ArrayList.
            // notifyDataSetChanged then redraws every row.
            val items = currentAdapter.items as ArrayList<Any?>
            items.clear()
            items.addAll(list)
            currentAdapter.notifyDataSetChanged()
        }
    }
}
