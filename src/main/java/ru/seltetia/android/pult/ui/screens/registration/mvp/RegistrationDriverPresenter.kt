package ru.seltetia.android.pult.ui.screens.registration.mvp

import android.os.Handler
import app.driver.settings.RegistrationSuspendLambda
import android.os.Looper

import encoding.CountryProvider

import app.ui.binding.PreferencesStore

import app.di.AppComponentHolder

import app.network3.HttpRepository
import app.network3.UtActionRequest
import app.data.result.StatusResult
import app.error.ErrorCode
import app.error.TypedException
import app.common2.MessageResources
import app.util4.Toaster

import app.util4.ErrorMessageMapper

import app.build.AppFlavor
import app.build.BuildVariantConfig

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

import crypto.UtNetworkCrypto

import app.form.DriverRegistrationForm as DriverRegistrationConfig
import app.form.FormModel as RegistrationConfig
import app.form.AccountStore as SupportedServices

import app.registration.ErrorType

import app.driver.registration.RegistrationDriverView
import app.driver.registration.RegistrationStatus

import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity

import app.maps.util.AppType
import app.maps.util.Country
import app.cities.City

import app.settings4.RegistrationSettings

@InjectViewState
class RegistrationDriverPresenter : MvpPresenter<RegistrationDriverView>() {
    var requestJob: Job? = null
    var isCodeRequested = false
    var activity: RegistrationDriverActivity? = null
    lateinit var config: RegistrationConfig
    /** The built [config], or null while updateState has not built it yet. */
    val form: RegistrationConfig?
        get() = if (::config.isInitialized) config else null
    var suggestedCountry: Country? = null
    var isCountrySuggested = false
    /** Set when the driver turns down the suggested country; the suggestion is not offered again. */
    var countryConfirmationCanceled = false
    var timerJob: Job? = null
    var uploadJob: Job? = null
    var statusJob: Job? = null
    var serviceInfoJob: Job? = null
    var confirmJob: Job? = null
    val codeTimeout = 90
    val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    /** The registration form's validation job; one runs at a time. */
    var pendingJob: Job? = null
    /** The scope the registration form launches its validation in. */
    val scope: CoroutineScope
        get() = ioScope

    /** Cancels the validation the registration form started, when its progress dialog is cancelled. */
    fun cancelPendingTask() {
        pendingJob?.cancel()
    }

    /**
     * Sends the filled form as the driver's application under the confirmed phone [login] and SMS
     * [code]: encrypted with the UT key and uploaded by RegistrationSuspendLambda, which also
     * drives the screen through the send steps.
     */
    suspend fun sendApplication(login: String, code: String) {
        RegistrationSuspendLambda()(this, login, code)
    }
    /**
     * Confirms the SMS [code] sent to [phone] (PULT_UT_ACTIVATE, with the chosen city). On success
     * the phone and code become the stored login and password and the next step is shown; a wrong
     * code or any other error is shown and the code can be entered again.
     */
    suspend fun verify(code: String, phone: String) {
        viewState.showRequestingProgress()
        val repo = remoteEmploymentRepository
        val result = withContext(Dispatchers.IO) {
            UtActionRequest(repo, phone, code, dataHolder.cityId, 0).execute() as StatusResult
        }
        viewState.hideRequestingProgress()
        if (result.isOk) {
            dataHolder.login = phone
            dataHolder.password = code
            // Stored too: the car registration and the next start read them from the settings.
            dataHolder.preferences.phone = phone
            dataHolder.preferences.smsCode = code
            updateState()
            return
        }
        if ((result.error as? TypedException)?.errorType == ErrorCode.REGISTRATION_SMS_CODE_INCORRECT) {
            viewState.showSmsCodeIncorrectError()
            return
        }
        val message = result.error?.let { apiErrorUtils.resolveErrorMessage(it) }
        if (message?.isNotEmpty() == true) viewState.showErrorMessage(message)
        else Toaster.show(MessageResources.genericError)
    }

    /**
     * Withdraws the sent application, as the registration form's pending task (its progress
     * dialog's cancelPendingTask stops it). Once withdrawn, the application counts as not
     * sent and the status is asked again; a failure is shown.
     */
    fun cancelApplication() {
        val login = dataHolder.login ?: ""
        val code = dataHolder.password ?: ""
        val cityId = dataHolder.cityId
        if (pendingJob?.isActive == true) return
        pendingJob = scope.launch {
            val result = remoteEmploymentRepository.cancelApplication(login, code, cityId)
            withContext(Dispatchers.Main) {
                if (result.isOk) {
                    settings.driverApplicationSent = false
                    registrationStatus = RegistrationStatus.UNKNOWN
                    updateState()
                } else {
                    val message = result.error?.let { apiErrorUtils.resolveErrorMessage(it) }
                    if (message?.isNotEmpty() == true) viewState.showErrorMessage(message)
                    else viewState.showSendApplicationError()
                }
            }
        }
    }

    var lastCodeRequestTime = -1L
    val items = ArrayList<Any>()
    /** The cities the server offers for the chosen country, sorted by name when there are several. */
    val cities = ArrayList<City>()
    var registrationStatus = RegistrationStatus.UNKNOWN
    lateinit var dataHolder: PreferencesStore
    lateinit var remoteEmploymentRepository: HttpRepository
    lateinit var settings: RegistrationSettings
    lateinit var apiErrorUtils: ErrorMessageMapper
    lateinit var networkCrypto: UtNetworkCrypto

    init {
        Handler(Looper.getMainLooper())
        val component = AppComponentHolder.getAppComponent()
        dataHolder = component.dataHolderProvider.get()
        remoteEmploymentRepository = component.remoteEmploymentRepositoryProvider.get()
        settings = RegistrationSettings(component.appContext)
        apiErrorUtils = component.getApiErrorUtils()
        networkCrypto = component.networkCryptoProvider.get()
    }

    /**
     * A status request is made only when login, password and a city ID are all known. Otherwise
     * updateState picks the screen, for example authorization.
     */
    fun checkRegistrationStatus() {
        val login = dataHolder.login
        val password = dataHolder.password
        if (!login.isNullOrEmpty() && !password.isNullOrEmpty() && dataHolder.cityId != -1) {
            // Repeated updateState calls land here while a request is in flight, so only one
            // status request runs at a time.
            if (statusJob?.isActive == true) {
                return
            }
            statusJob = presenterScope.launch {
                // The status has to be stored before updateState runs. If it were still UNKNOWN,
                // updateState would start another status request.
                registrationStatus = remoteEmploymentRepository.getRegistrationStatus(login, password, form)
                updateState()
            }
            return
        }
        updateState()
    }

    fun loadServiceInfo() {
        val service = dataHolder.service
        if (service != null && service != AppType.UNKNOWN) {
            if (serviceInfoJob?.isActive == true) {
                return
            }
            serviceInfoJob = presenterScope.launch {
                // The city ID has to be stored before updateState runs. A refused lookup leaves
                // it -1 and names no city: as when no city is listed, the service is registered
                // through the operator.
                dataHolder.cityId = remoteEmploymentRepository.getCityId(service)
                dataHolder.preferences.cityId = dataHolder.cityId
                if (dataHolder.cityId == -1) {
                    viewState.showError(ErrorType.UT_THROUGH_OPERATOR)
                    return@launch
                }
                updateState()
            }
            return
        }
        updateState()
    }

    /**
     * The order of checks is country, supported region, service, supported service, city ID,
     * credentials, then status. The first unmet check shows its screen and returns.
     */
    fun updateState() {
        val service = dataHolder.service
        val country = dataHolder.country
        // Config is built once, and only when a service, a loaded city ID and an attached activity
        // all exist. Its callback re-enters updateState.
        if (!::config.isInitialized && service != null && service != AppType.UNKNOWN && dataHolder.cityId != -1) {
            val activity = activity
            if (activity != null) {
                config = DriverRegistrationConfig(service, activity, dataHolder) { updateState() }
            }
        }
        if (country == null) {
            val suggested = suggestedCountry
            // The suggestion appears only once per presenter. After that, an unset country leads
            // to manual selection.
            if (suggested != null && !isCountrySuggested && !countryConfirmationCanceled) {
                viewState.showCountrySuggestion(suggested)
                isCountrySuggested = true
                return
            }
            viewState.showCountrySelection()
            return
        }
        // The country must be served by at least one supported service
        if (SupportedServices.getAll().none { it.country == country }) {
            viewState.showError(ErrorType.REGION_IS_NOT_SUPPORTED)
            return
        }
        if (service == null || service == AppType.UNKNOWN) {
            viewState.showServiceSelection(country)
            return
        }
        if (!SupportedServices.getAll().contains(service)) {
            viewState.showError(ErrorType.UT_THROUGH_OPERATOR)
            return
        }
        // -1 means the city ID has not been loaded for the chosen service.
        if (dataHolder.cityId == -1) {
            loadServiceInfo()
            return
        }
        val password = dataHolder.password
        val login = dataHolder.login
        if (password.isNullOrEmpty() || login.isNullOrEmpty()) {
            viewState.showAuthorization(service)
            return
        }
        val status = registrationStatus
        if (status == RegistrationStatus.UNKNOWN) {
            checkRegistrationStatus()
            return
        }
        // REJECTED, PASSED and WAITING_FOR_CHECK show the status screen. Any other known status
        // shows the form, but nothing is shown while config is not yet built.
        if (status != RegistrationStatus.REJECTED && status != RegistrationStatus.PASSED && status != RegistrationStatus.WAITING_FOR_CHECK) {
            if (::config.isInitialized) {
                viewState.showRegistrationForm(config.getEnabledFields(), registrationStatus)
            }
            return
        }
        viewState.showRegistrationStatus(registrationStatus)
    }

    /** Moves on to whichever step the current data calls for. */
    fun showNextStep() {
        updateState()
    }

    /** The main button of a registration dialog: goes on with the step the data calls for. */
    fun onPrimaryAction() {
        showNextStep()
    }

    /** The other button of a registration dialog: withdraws the sent application. */
    fun onSecondaryAction() {
        cancelApplication()
    }

    public override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Automatic service selection is skipped on the JUSGO flavor and whenever a service is
        // already stored.
        if (BuildVariantConfig.flavor != AppFlavor.JUSGO && (dataHolder.service == null || dataHolder.service == AppType.UNKNOWN)) {
            val activity = activity
            if (activity != null) {
                // A suggested country takes precedence over the detected code. With neither, no
                // service is picked.
                val countryCode = suggestedCountry?.code ?: CountryProvider.detectSimCountry(activity)
                if (countryCode != null) {
                    val matching = ArrayList<AppType>()
                    for (service in AppType.values()) {
                        if (service.country.code.equals(countryCode, ignoreCase = true)) {
                            matching.add(service)
                        }
                    }
                    // Pick the service automatically only when the country has exactly one
                    if (matching.size == 1) {
                        val holder = dataHolder
                        val service = matching[0]
                        holder.service = service
                        // The service is written both to the holder and, by name, to its settings.
                        holder.preferences.service = service.name
                    }
                }
            }
        }
        updateState()
    }

    override fun onDestroy() {
        ioScope.cancel()
        super.onDestroy()
    }
}
