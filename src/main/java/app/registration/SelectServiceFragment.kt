/*
 * Lists the transport services a driver can register for in one country. The country arrives as an
 * ISO code in the fragment arguments. onViewCreated keeps the app types from AccountStore whose
 * country matches, maps each one's service type to a TariffItem, appends extra items for Thailand
 * and hands the list to a MultiTypeAdapter. onCreateView must build the binding first, and
 * onDestroyView drops it so that no destroyed views are held.
 */
package app.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.base.BaseFragment
import app.dispatch3.UiActionDispatcher
import app.form.AccountStore
import app.form.DriverRegistrationForm
import app.form.TariffItem
import app.maps.util.Country
import app.order.adapter.MultiTypeAdapter
import app.ui.click.ClickDispatcher
import app.util.AppUtils
import app.di2.QrPayUtils
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import tgf.pult.design.view.PultButton

class SelectServiceFragment : BaseFragment() {
    /**
     * Holds the root, the button and the list once onCreateView finds them. It is null before that
     * and again after onDestroyView.
     */
    var binding: QrPayUtils? = null

    var serviceAdapter: MultiTypeAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(2131558743, container, false)
        // Id of the first required view that is missing, for the error message
        var missingId = 2131361872
        // missingId is moved on before each lookup, so the exception names the first view that is
        // absent. The first view is only checked and not kept.
        if (root.findViewById<FontableTextView>(2131361872) != null) {
            missingId = 2131362900
            val button = root.findViewById<PultButton>(2131362900)
            if (button != null) {
                missingId = 2131363297
                val list = root.findViewById<RecyclerView>(2131363297)
                if (list != null) {
                    binding = QrPayUtils(root as ConstraintLayout, button, list, 11)
                    activity.let {
                        if (it is RegistrationDriverActivity) {
                            it.getSupportActionBar()?.setTitle(ru.seltetia.android.pult.R.string.pult_select_service)
                        }
                    }
                    return binding?.root as ConstraintLayout?
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the destroyed view hierarchy go. Later uses reach the views
        // through safe calls and do nothing until a new view is made.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument becomes an empty code, which is passed to Country.findByIsoCode as
        // is.
        val countryCode = arguments?.getString(ARG_COUNTRY_CODE).orEmpty()
        val selectedCountry = Country.findByIsoCode(countryCode)

        val services = ArrayList<TariffItem>()
        DriverRegistrationForm.supportedServices.let {
            // One item is added for each app type whose country matches, in the order AccountStore
            // returns them.
            for (appType in AccountStore.getOrCreate()) {
                if (appType.country == selectedCountry) {
                    // The service type's position decides which tariff is offered
                    val item = when (appType.serviceType.ordinal) {
                        // Ordinals 0 to 2 all give TAXI, and, for example, ordinal 3 gives GRUZ.
                        // Any ordinal above 6 throws NoWhenBranchMatchedException, so each new
                        // service type needs a branch here.
                        0 -> TariffItem.TAXI
                        1 -> TariffItem.TAXI
                        2 -> TariffItem.TAXI
                        3 -> TariffItem.GRUZ
                        4 -> TariffItem.BUS
                        5 -> TariffItem.TOW_TRUCK_TAXI
                        6 -> TariffItem.TOW_TRUCK
                        else -> throw NoWhenBranchMatchedException()
                    }
                    services.add(item)
                }
            }
        }

        // Thailand always gets MOKIK and TUK_TUK after the matched items, whatever AccountStore
        // returned.
        if (selectedCountry == Country.TH) {
            services.add(TariffItem.MOKIK)

            services.add(TariffItem.TUK_TUK)
        }

        val updateAdapter = MultiTypeAdapter(
            view.context,
            services,
            UiActionDispatcher(this, 8),
        )
        serviceAdapter = updateAdapter
        (binding?.list as RecyclerView?)?.let {
            it.layoutManager = LinearLayoutManager(view.context)
        }
        (binding?.list as RecyclerView?)?.adapter = updateAdapter

        (binding?.button as PultButton?)?.setOnClickListener(
            ClickDispatcher(6, this, view)
        )
    }

    override fun onBindData() {
        // Logs the screen under the name given here, which differs from the class name.
        AppUtils.logFragmentScreen(this, "RegistrationSelectServiceFragment")
    }

    companion object {
        /**
         * Key under which the caller must store the country's ISO code.
         */
        private const val ARG_COUNTRY_CODE = "ARG_COUNTRY_CODE"
    }
}
