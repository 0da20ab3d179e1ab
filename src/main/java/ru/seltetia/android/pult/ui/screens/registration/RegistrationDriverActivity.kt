package ru.seltetia.android.pult.ui.screens.registration

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.MaterialToolbar
import G.f_2
import app.common2.ErrorInfo
import app.driver.registration.RegistrationDriverView
import app.driver.registration.RegistrationStatus
import app.maps.util.AppType
import app.maps.util.Country
import app.model.ImageHolder
import app.registration.ErrorType
import app.registration.RegistrationCodeFragment
import app.registration.RegistrationCountryConfirmationFragment
import app.registration.RegistrationCountrySelectionFragment
import app.registration.RegistrationErrorFragment
import app.registration.RegistrationFormFragment
import app.registration.SelectServiceFragment
import app.registration.StatusFragment
import app.ui.binding.BaseOrderActivity
import app.ui.insets.InsetsPaddingFunction
import app.util4.Toaster
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationDriverPresenter

/**
 * Driver registration. Each step is a fragment in [Views.container]; the fragments read their
 * data from [presenter], and the presenter's view calls pick the step and the state of its fields.
 */
class RegistrationDriverActivity : BaseOrderActivity(0), RegistrationDriverView {

    @InjectPresenter
    lateinit var presenter: RegistrationDriverPresenter

    lateinit var binding: Views

    /** What showRegistrationData last gave, handed to the registration report. */
    var registrationData = ImageHolder(null, null, 0, null)

    /**
     * The views of a registration screen: a toolbar over the step container, with a progress
     * overlay.
     */
    class Views(activity: Context) {
        val root = FrameLayout(activity)
        val toolbar = MaterialToolbar(activity)
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        val progress = ProgressBar(activity).apply { visibility = View.GONE }

        init {
            val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
            column.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            column.addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            root.addView(column, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            root.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter builds its form config from the activity, so it is attached before the
        // first view attach runs updateState.
        presenter.activity = this
        binding = Views(this)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.registration_title)
        f_2.p(binding.root, InsetsPaddingFunction(this, 22))
    }

    override fun onDestroy() {
        if (presenter.activity === this) {
            presenter.activity = null
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun obtainPresenter(): RegistrationDriverPresenter = presenter

    override fun createPresenter(): ImageHolder = registrationData

    /** The country chosen on the selection step is stored and the next step is worked out. */
    fun onCountrySelected(country: Country) {
        presenter.dataHolder.country = country
        presenter.updateState()
    }

    /** Reopens the form so that a rejected application can be corrected. */
    fun fixData() {
        presenter.registrationStatus = RegistrationStatus.UNKNOWN
        showFragment(RegistrationFormFragment())
    }

    private fun showFragment(fragment: Fragment) {
        if (isFinishing || supportFragmentManager.isStateSaved) return
        supportFragmentManager.beginTransaction()
            .replace(binding.container.id, fragment)
            .commit()
    }

    private val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(binding.container.id)

    /** A view of the SMS code step, or null while another step is shown. */
    private fun codeView(id: Int): View? =
        (currentFragment as? RegistrationCodeFragment)?.view?.findViewById(id)

    private fun setCodeViewEnabled(id: Int, enabled: Boolean) {
        codeView(id)?.isEnabled = enabled
    }

    override fun loadCitiesError() {
        Toaster.show(this, R.string.connection_error)
    }

    override fun lockSmsCodeEditing() = setCodeViewEnabled(SMS_CODE_EDIT, false)

    override fun blockSmsCodeEditing() = setCodeViewEnabled(SMS_CODE_EDIT, false)

    // Shares its view-state tag with blockPhoneEditing: the call that undoes it.
    override fun lockPhoneEditing() = setCodeViewEnabled(PHONE_EDIT, true)

    override fun blockPhoneEditing() = setCodeViewEnabled(PHONE_EDIT, false)

    override fun enableRequestCodeButton() {
        setCodeViewEnabled(REQUEST_CODE_BUTTON, true)
        (codeView(REQUEST_CODE_BUTTON) as? TextView)?.setText(R.string.registration_send_again)
    }

    override fun disableRequestCodeButton() = setCodeViewEnabled(REQUEST_CODE_BUTTON, false)

    override fun enableConfirmButton() = setCodeViewEnabled(CONFIRM_BUTTON, true)

    override fun unblockConfirmButton() = setCodeViewEnabled(CONFIRM_BUTTON, true)

    override fun disableConfirmButton() = setCodeViewEnabled(CONFIRM_BUTTON, false)

    override fun showSmsCodeExpiredError() {
        Toaster.show(this, R.string.error_empty_field_sms_code)
        setCodeViewEnabled(SMS_CODE_EDIT, true)
    }

    override fun showSmsCodeAlreadySentError() {
        Toaster.show(this, R.string.error_try_again)
    }

    override fun showSmsCodeIncorrectError() {
        Toaster.show(this, R.string.error_empty_field_sms_code)
        focusOnSmsCode()
    }

    override fun focusOnSmsCode() {
        val edit = codeView(SMS_CODE_EDIT) ?: return
        edit.isEnabled = true
        edit.requestFocus()
    }

    override fun showPhoneCode(country: Country) {
        showPhone(country)
    }

    override fun showPhone(country: Country) {
        val fragment = RegistrationCodeFragment()
        fragment.arguments = Bundle().apply {
            presenter.dataHolder.service?.let { putParcelable("arg_service", it as Parcelable) }
        }
        showFragment(fragment)
    }

    override fun showFormState(signalTypeFormState: RegistrationStatus) {
        presenter.registrationStatus = signalTypeFormState
    }

    override fun setFormItems(list: List<Any?>, formState: RegistrationStatus) {
        presenter.registrationStatus = formState
        showFragment(RegistrationFormFragment())
    }

    override fun redrawFormItems() {
        // The form step reads its fields from the presenter when its view is made, so making the
        // view again redraws them.
        val fragment = currentFragment as? RegistrationFormFragment ?: return
        supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        supportFragmentManager.beginTransaction().attach(fragment).commitNow()
    }

    override fun showFailure(errorType: ErrorType) {
        val fragment = RegistrationErrorFragment()
        fragment.arguments = Bundle().apply { putString("ARG_ERROR", errorType.name) }
        showFragment(fragment)
    }

    override fun showErrorMessage(errorMessage: String) {
        Toaster.show(this, errorMessage)
    }

    override fun showStatus(statusData: ErrorInfo) {
        showFragment(StatusFragment())
    }

    /** Each tick of the wait for a new SMS code: the seconds left, on the request-code button. */
    override fun showApplicationId(applicationId: Long) {
        (codeView(REQUEST_CODE_BUTTON) as? TextView)?.text = getString(R.string.registration_send_again) + " ($applicationId)"
    }

    override fun loadApplicationStatusError() {
        Toaster.show(this, R.string.connection_error)
    }

    override fun showSendApplicationError() {
        Toaster.show(this, R.string.error_try_again)
    }

    override fun showApplicationSent() {
        showFragment(StatusFragment())
    }

    override fun showFullscreenProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun hideFullscreenProgress() {
        binding.progress.visibility = View.GONE
    }

    override fun showRequestingProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun hideRequestingProgress() {
        binding.progress.visibility = View.GONE
    }

    override fun showSelectedCountry(carType: AppType) {
        val fragment = RegistrationCountryConfirmationFragment()
        fragment.arguments = Bundle().apply { putString("ARG_COUNTRY_CODE", carType.country.code) }
        showFragment(fragment)
    }

    override fun showCountries(list: List<Any?>) {
        showFragment(RegistrationCountrySelectionFragment())
    }

    override fun showRegistrationData(needVerifyCode: String, imgVerifyCode: String, userSource: Int, carType: AppType) {
        registrationData = ImageHolder(needVerifyCode, imgVerifyCode, userSource, carType)
    }

    override fun showCurrentFragment() {
        presenter.updateState()
    }

    override fun showCountrySuggestion(country: Country) {
        val fragment = RegistrationCountryConfirmationFragment()
        fragment.arguments = Bundle().apply { putString("ARG_COUNTRY_CODE", country.code) }
        showFragment(fragment)
    }

    override fun showCountrySelection() {
        showFragment(RegistrationCountrySelectionFragment())
    }

    override fun showError(errorType: ErrorType) {
        showFailure(errorType)
    }

    override fun showServiceSelection(country: Country) {
        val fragment = SelectServiceFragment()
        fragment.arguments = Bundle().apply { putString("ARG_COUNTRY_CODE", country.code) }
        showFragment(fragment)
    }

    override fun showAuthorization(service: AppType) {
        val fragment = RegistrationCodeFragment()
        fragment.arguments = Bundle().apply { putParcelable("arg_service", service as Parcelable) }
        showFragment(fragment)
    }

    override fun showRegistrationForm(fields: List<Any?>, status: RegistrationStatus) {
        setFormItems(fields, status)
    }

    /**
     * Shows the service selection for the country of [appType], so the driver [firstName]
     * [lastName] of city [cityId] can apply to another service.
     */
    override fun openCityAndServiceSelection(firstName: String, lastName: String, cityId: Int, appType: AppType) {
        showServiceSelection(appType.country)
    }

    override fun showRegistrationStatus(status: RegistrationStatus) {
        presenter.registrationStatus = status
        showFragment(StatusFragment())
    }

    companion object {
        /** Read by the presenter callbacks before they reach the presenter. */
        @JvmField
        var initMarker = 0

        // Views of the SMS code step (fragment_registration_code).
        private const val CONFIRM_BUTTON = 2131362846
        private const val REQUEST_CODE_BUTTON = 2131362910
        private const val SMS_CODE_EDIT = 2131363049
        private const val PHONE_EDIT = 2131363059
    }
}
