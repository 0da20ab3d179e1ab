package ru.seltetia.android.pult.ui.screens.registration

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import G.f_2
import app.driver.registration.RegistrationStatus
import app.driver.registration.RegistrationView
import app.maps.util.AppType
import app.model.ImageHolder
import app.registration.RegistrationFormFragment
import app.registration.StatusFragment
import app.ui.binding.BaseOrderActivity
import app.ui.binding.RegistrationAutoCallback
import app.ui.insets.InsetsPaddingFunction
import app.util.AppUtils
import app.util4.Toaster
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationAutoPresenter

/**
 * Car registration. Opened from the driver profile with the city, the service and whether only
 * the status of an application is checked; the form and status steps read the presenter.
 */
class RegistrationAutoActivity : BaseOrderActivity(0), RegistrationView {

    @InjectPresenter
    lateinit var presenter: RegistrationAutoPresenter

    lateinit var binding: RegistrationDriverActivity.Views

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.activity = this
        val service = AppUtils.getParcelableCompat(intent.extras ?: Bundle(), "extra_service", AppType::class.java) as AppType?
        if (service != null) {
            presenter.cityType = service
        }
        val cityId = intent.getIntExtra("extra_city_id", -1)
        if (cityId != -1) {
            presenter.dataHolder.cityId = cityId
            // The car form's fields and validators are chosen by this city code.
            presenter.vehicleTypeCode = cityId
        }
        // Opened from inside the app (the profile's car menu) by a driver already working: not the
        // new driver's flow, whose phone and SMS code the status request waits for.
        presenter.validationPending = !intent.getBooleanExtra("extra_is_internal_ut", false)
        // The car menu's status item only checks the car's application; its other item opens a new
        // application at once when the check finds none.
        presenter.autoOpen = !intent.getBooleanExtra("extra_internal_check_status", false)

        binding = RegistrationDriverActivity.Views(this)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.registration_title)
        f_2.p(binding.root, InsetsPaddingFunction(this, 21))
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

    fun obtainPresenter(): RegistrationAutoPresenter = presenter

    override fun createPresenter(): ImageHolder =
        ImageHolder(presenter.plateNumber, presenter.message, presenter.vehicleTypeCode, presenter.cityType)

    /** The offer to register a car was accepted: the form is shown to be filled in. */
    fun performAction() {
        presenter.validationPending = true
        presenter.status = RegistrationStatus.NEED_DATA
        presenter.updateForm()
    }

    /** Reopens the form so that a rejected application can be corrected. */
    fun fixData() {
        presenter.status = RegistrationStatus.NEED_FIXING
        presenter.updateForm()
    }

    private fun showFragment(fragment: Fragment) {
        if (isFinishing || supportFragmentManager.isStateSaved) return
        supportFragmentManager.beginTransaction()
            .replace(binding.container.id, fragment)
            .commit()
    }

    private val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(binding.container.id)

    /** A message with one button; [onButton] is the index handed to RegistrationAutoCallback. */
    private fun showDialog(message: Int, onButton: Int) {
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> RegistrationAutoCallback(this, onButton).invoke() }
            .show()
    }

    override fun showUtOnlyThroughOperatorError() {
        showDialog(R.string.pult_auto_not_registered, 1)
    }

    override fun showErrorAlreadyHasAutoOnChecking() {
        showDialog(R.string.pult_auto_not_registered, 2)
    }

    override fun showErrorFoundExistAuto() {
        showDialog(R.string.pult_auto_not_registered, 2)
    }

    override fun showOfferToRegisterCar() {
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setMessage(R.string.pult_auto_not_registered)
            .setCancelable(false)
            .setPositiveButton(R.string.pult_registration) { _, _ -> RegistrationAutoCallback(this, 0).invoke() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> RegistrationAutoCallback(this, 1).invoke() }
            .show()
    }

    override fun showLoadApplicationStatusError() {
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setMessage(R.string.connection_error)
            .setCancelable(false)
            .setPositiveButton(R.string.error_try_again) { _, _ -> RegistrationAutoCallback(this, 3).invoke() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> RegistrationAutoCallback(this, 2).invoke() }
            .show()
    }

    override fun setFragment(registrationStatus: RegistrationStatus) {
        presenter.status = registrationStatus
        showFragment(StatusFragment())
    }

    override fun showFragments(list: List<Any?>, registrationStatus: RegistrationStatus) {
        presenter.status = registrationStatus
        showFragment(RegistrationFormFragment())
    }

    override fun redrawFormItems() {
        // The form step reads its fields from the presenter when its view is made, so making the
        // view again redraws them.
        val fragment = currentFragment as? RegistrationFormFragment ?: return
        supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        supportFragmentManager.beginTransaction().attach(fragment).commitNow()
    }

    override fun setItemsEnabled(set: Set<Any?>, z: Boolean) {
        redrawFormItems()
    }

    override fun showAutoFullscreenProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun hideAutoFullscreenProgress() {
        binding.progress.visibility = View.GONE
    }

    override fun showSendApplicationError() {
        Toaster.show(this, R.string.error_try_again)
    }

    override fun showApplicationSent() {
        showFragment(StatusFragment())
    }

    override fun onTimerFinished() {
        // The wait is over, so the backend is asked for the application status again.
        presenter.validateAndLoad()
    }

    companion object {
        /** Read by the presenter callbacks before they reach the activity. */
        @JvmField
        var initMarker = 0

        /** Index of the first step, read when the screen is opened from the driver profile. */
        @JvmField
        var defaultIndex = 0
    }
}
