/*
 * Asks the driver to confirm the country given by the ARG_COUNTRY_CODE argument. onCreateView
 * checks and binds two buttons and a text view into an AddBankCardBinding and sets the title.
 * onViewCreated resolves the code with Country.fromCode and shows the payment-system text for that
 * country. When no country matches, it marks the confirmation as canceled on the host's presenter
 * and moves to the next step at once; both buttons get CountryConfirmClickListener in either case.
 */
package app.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.maps.util.Country
import app.support.AddBankCardBinding
import app.util3.AppHelper2
import app.utils.AppUtils
import com.bumptech.glide.d_2
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import tgf.pult.design.view.PultButton
import ui.base.BaseFragment

class RegistrationCountryConfirmationFragment : BaseFragment() {

    /**
     * Set in onViewCreated; it stays null when the argument names no known country.
     */
    var country: Country? = null
    /**
     * Null until onCreateView finds all three views; this class never clears it.
     */
    var binding: AddBankCardBinding? = null

    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "RegistrationCountryConfirmationFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_registration_country_confirmation, container, false)
        // Same lookup chain as the other registration screens: missingId follows each lookup, so
        // the throw reports the first view that was absent.
        var missingId = 2131362834
        val firstButton = d_2.x(view, 2131362834) as PultButton?
        if (firstButton != null) {
            missingId = 2131362900
            val secondButton = d_2.x(view, 2131362900) as PultButton?
            if (secondButton != null) {
                missingId = 2131363536
                val countryNameView = d_2.x(view, 2131363536) as FontableTextView?
                if (countryNameView != null) {
                    binding = AddBankCardBinding(view as ConstraintLayout, firstButton, secondButton, countryNameView)

                    val activity = activity as? RegistrationDriverActivity
                    activity?.supportActionBar?.setTitle(R.string.registration_confirm_country_title)
                    // The binding's root is the inflated view, which must be a ConstraintLayout.
                    return binding?.root as ConstraintLayout?
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val iso = arguments?.getString("ARG_COUNTRY_CODE") ?: ""
        val foundCountry = Country.fromCode(iso)
        country = foundCountry

        if (foundCountry != null) {
            binding?.let {
                val context = view.context
                (it.titleView as FontableTextView).text =
                    getString(R.string.systrm_of_payment, AppHelper2.getCountryName(context, foundCountry))
            }
        } else {
            // With no matching country this screen is skipped. The presenter is told the
            // confirmation was canceled and shows the next step, but only when the host is
            // RegistrationDriverActivity.
            val activity = activity as? RegistrationDriverActivity
            activity?.let {
                AppUtils.log("RegistrationActivity", "on_confirm_country_canceled")
                val presenter = it.presenter
                presenter.countryConfirmationCanceled = true
                presenter.showNextStep()
            }
        }

        (binding?.confirmButton as PultButton?)?.setOnClickListener(CountryConfirmClickListener(this, 0))
        (binding?.changeButton as PultButton?)?.setOnClickListener(CountryConfirmClickListener(this, 1))
    }
}
