/*
 * Lists the countries of the supported registration services so the driver can pick one.
 * onCreateView checks three views and binds a button and a RecyclerView into a CardHolderBinding.
 * onViewCreated sorts DriverRegistrationForm.supportedServices with ItemComparator and collects
 * each service's country once. It gives that list to a MultiTypeAdapter whose item actions go
 * through UiActionDispatcher. Clicks on the button go to a ClickDispatcher that also gets the root
 * view.
 */
package app.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.form.DriverRegistrationForm
import app.maps.util.Country
import app.camera.CardHolderBinding
import app.dispatch3.UiActionDispatcher
import app.order.adapter.MultiTypeAdapter
import app.picker.ItemComparator
import app.ui.click.ClickDispatcher
import app.utils.AppUtils
import com.bumptech.glide.d_2
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import tgf.pult.design.view.PultButton
import ui.base.BaseFragment

class RegistrationCountrySelectionFragment : BaseFragment()  {

    /**
     * Rebuilt in every onViewCreated, so it always matches the current list of services.
     */
    var countryAdapter: MultiTypeAdapter? = null
    var binding: CardHolderBinding? = null

    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "RegistrationCountrySelectionFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_registration_country_selection, container, false)
        // The first view is only checked for presence; it is not passed to CardHolderBinding.
        var missingId = 2131361872
        if ((d_2.x(view, 2131361872) as FontableTextView?) != null) {
            missingId = 2131362900
            val button = d_2.x(view, 2131362900) as PultButton?
            if (button != null) {
                missingId = 2131363297
                val recyclerView = d_2.x(view, 2131363297) as RecyclerView?
                if (recyclerView != null) {
                    binding = CardHolderBinding(view as ConstraintLayout, button, recyclerView)
                    val activity = activity as? RegistrationDriverActivity
                    activity?.supportActionBar?.setTitle(R.string.registration_confirm_country_title)
                    return binding?.root as ConstraintLayout?
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // mutableSetOf keeps insertion order and drops duplicates, so the sorted service order
        // fixes the country order. For example, services sorted as A (country X), B (Y), C (X)
        // give [X, Y].
        val mutableSet = mutableSetOf<Country>()
        DriverRegistrationForm.supportedServices.sortedWith(ItemComparator(28)).forEach {
            mutableSet.add(it.country)
        }

        countryAdapter = MultiTypeAdapter(view.context, mutableSet.toList(), UiActionDispatcher(this, 6))

        (binding?.recyclerView as RecyclerView?)?.let {
            // The layout manager is set before the adapter, so the list can lay out as soon as it
            // has data.
            it.layoutManager = LinearLayoutManager(view.context)
        }

        (binding?.recyclerView as RecyclerView?)?.adapter = countryAdapter
        (binding?.primaryButton as PultButton?)?.setOnClickListener(ClickDispatcher(4, this, view))
    }

}
