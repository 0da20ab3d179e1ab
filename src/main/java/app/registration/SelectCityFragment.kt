/*
 * Shows a searchable list of cities during driver registration. onCreateView inflates the layout,
 * checks that its required views exist and wraps them in a binding. onViewCreated then copies the
 * presenter's city items into a TransactionAdapter, attaches it to the list, and wires the search
 * field and the button through dispatchers. The binding must exist before onViewCreated runs,
 * since every later step reads its views from it.
 */
package app.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.base.BaseFragment
import app.camera.BubbleBinding
import app.dispatch3.UiActionDispatcher
import app.ui.click.ClickDispatcher
import app.util.AppUtils
import app.balance.FieldTextWatcher
import app.order.adapter.TransactionAdapter
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import tgf.pult.design.view.PultButton

class SelectCityFragment : BaseFragment() {

    /**
     * Set in onCreateView once every required view is found, and stays null if a lookup fails.
     */
    var binding: BubbleBinding? = null

    var cityAdapter: TransactionAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(2131558737, container, false)
        // Id of the first required view that is missing, for the error message
        var missingId = 2131361872
        // Views are checked in a fixed order, and missingId is moved on just before each lookup.
        // If, say, the button is absent, the exception names the button's id and not the first
        // view's. The first view is only checked for presence and is not kept.
        if (root.findViewById<FontableTextView>(2131361872) != null) {
            missingId = 2131362900
            val button = root.findViewById<PultButton>(2131362900)
            if (button != null) {
                missingId = 2131363052
                val searchField = root.findViewById<EditText>(2131363052)
                if (searchField != null) {
                    missingId = 2131363297
                    val list = root.findViewById<RecyclerView>(2131363297)
                    if (list != null) {
                        binding = BubbleBinding(13, root as ConstraintLayout, button, searchField, list)
                        // The title is set only when the host is the driver registration activity;
                        // any other host keeps its current title.
                        activity.let {
                            if (it is RegistrationDriverActivity) {
                                it.getSupportActionBar()?.setTitle(ru.seltetia.android.pult.R.string.pult_select_city)
                            }
                        }
                        return binding?.root as ConstraintLayout?
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(missingId)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val driverActivity = activity as? RegistrationDriverActivity
        // toList copies the presenter's items as they are now. A host of another type, or a
        // missing presenter or item list, leaves the adapter empty.
        val cities = driverActivity?.presenter?.items?.toList() ?: emptyList()
        cityAdapter = TransactionAdapter(
            view.context,
            UiActionDispatcher(this, 7)
        ).apply {
            operations.clear()
            operations.addAll(cities)
            applyFilter(filter as String?)
        }

        (binding?.list as RecyclerView?)?.let {
            it.layoutManager = LinearLayoutManager(view.context)
        }
        (binding?.list as RecyclerView?)?.adapter = cityAdapter
        (binding?.list as RecyclerView?)?.isNestedScrollingEnabled = false

        (binding?.searchField as EditText?)?.visibility = if (cities.size > 7) View.VISIBLE else View.GONE
        (binding?.searchField as EditText?)?.addTextChangedListener(FieldTextWatcher(this, 3))
        // The search field above is shown only for more than 7 cities, so 8 cities show it and 7
        // hide it. The filter is then applied with the field's current text, or with an empty
        // string when the field or its text is null.
        cityAdapter?.applyFilter((binding?.searchField as EditText?)?.text?.toString().orEmpty())
        (binding?.button as PultButton?)?.setOnClickListener(
            ClickDispatcher(5, this, view)
        )
    }

    override fun onBindData() {
        // Logs the screen under the name given here, which differs from the class name.
        AppUtils.logFragmentScreen(this, "RegistrationSelectCityFragment")
    }
}
