/*
 * Runs the login screen. It picks the first screen state from stored flags, turns typed text into
 * a phone number or a nickname check, and reacts to each result event that the background tasks
 * pass to handleEvent. The request jobs are launched only when their field holds no active job.
 * The two countdown timers are cancelled and replaced instead. pendingInput keeps the latest typed
 * value, so an EmptyBodyResponse can check it again. A successful login stores the registered
 * flags, so the next first attach goes straight to onLoginSuccess.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.os.Handler
import android.os.Looper

import androidx.recyclerview.widget.RepositoryWrapper

import app.form.AccountStore
import app.maps.util.AppType
import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job
import app.di.AppComponentHolder
import app.settings2.DriverState
import app.settings2.SettingsApplier
import app.error.ErrorCode
import app.error.TypedException
import events.PhoneEvent
import app.utils.AppUtils
import app.common2.MessageResources
import app.coroutines5.MessagingProcessor
import app.phonemask.format.CountryRegistry
import app.phonemask.format.PhoneFormat
import app.coroutine.PultSettings
import app.settings4.RegistrationSettings
import app.orders4.SettingsRepository
import responses.CodeRequestResponse
import app.api.response.DriverCityTypeResponse
import app.api.response.DriverProfileResponse
import app.api.response.EmptyBodyResponse
import app.api.response.ErrorResponse
import app.api.response.IdUrlResponse
import app.api.response.ResultWithTypeResponse
import app.api.response.SuspensionResponse
import app.data.result.ExtendedStatusResult
import app.settings.AppSettings
import app.coroutines3.EnterCountdownCoroutine
import app.coroutines3.EnterLoadTask
import app.coroutines3.EnterPasswordTask
import app.coroutines3.EnterPresenterTask
import app.coroutines3.LoginType
import app.util2.PeriodicLaunchers
import app.mvp.view.EnterView

import ru.seltetia.android.pult.R

import java.util.regex.Pattern

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

@InjectViewState
class EnterPresenter : MvpPresenter<EnterView>() {
    val crossCityPhonesUtils: RepositoryWrapper
    val driverSessionManager: SettingsRepository
    val registrationPrefs: RegistrationSettings
    val settingsSaver: SettingsApplier
    val messagingProcessor: MessagingProcessor
    val pultSettings: PultSettings

    /**
     * loginJob, listJob, driverJob and checkJob are each checked with isActive before a launch, so
     * a repeated call while one runs does nothing. secondsTimer and resendTimer are instead
     * cancelled and replaced.
     */
    var loginJob: Job? = null
    var listJob: Job? = null
    var driverJob: Job? = null
    var checkJob: Job? = null
    var secondsTimer: Job? = null
    var selectJob: Job? = null
    var resendTimer: Job? = null
    /** The policy-code check started from the confirmation dialog; one at a time. */
    @JvmField var passwordCheckJob: Job? = null
    /** The activation-code check started from the activation dialog; one at a time. */
    @JvmField var codeCheckJob: Job? = null

    var pollJob: Job? = null
    var pollCount = 0
    /**
     * Latest value passed to checkInput. It is stored even while a check is running, and it is
     * cleared only when submitInput gets null or empty input.
     */
    var pendingInput: String? = null

    /**
     * When true, an allowed DriverCityTypeResponse shows the enter error instead of requesting a
     * code.
     */
    var hasError = false

    /** Set when the screen is opened to have the driver accept the policy again. */
    var confirmPolicyRequired = false

    /**
     * Main-thread handler that posts EnterPresenterTask runnables when the code input setting is
     * disabled.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    var startTime = System.currentTimeMillis()

    /**
     * Renames the property setter on the JVM. Its default name, setAuthType(LoginType), would
     * clash with the setAuthType function below, which also persists the choice and refreshes the
     * policy text.
     */
    @set:JvmName("setAuthTypeValue")
    var authType: LoginType = loadAuthType()
    /**
     * Cached lists for the picker. When a list is non-empty it is shown directly and no load task
     * is launched.
     */
    val savedNumbers = ArrayList<Any>()
    val savedLogins = ArrayList<Any>()
    /**
     * Counts the failures that reach the end of handleEvent. Nothing here lowers it.
     */
    var failedAttempts = 0
    /**
     * Makes the phone-number policy dialog from a PhoneEvent appear at most once per presenter.
     */
    var phoneHintShown = false
    /**
     * Records which list was shown last: true after showSavedNumbers, false after showSavedLogins.
     */
    var usingSavedNumbers = false

    /**
     * Seconds left on the two countdowns. handleEvent resets resendCountdown to 60 on each code
     * request, and startCountdown sets retryCountdown.
     */
    var resendCountdown = 60
    var retryCountdown = 60

    init {
        // Takes every dependency from the app component. SettingsApplier gets the geozone, order
        // queue, logout, radius and pult settings services, and it applies a driver profile before
        // login completes.
        val component = AppComponentHolder.getAppComponent()
        this.crossCityPhonesUtils = RepositoryWrapper(component.workRepositoryProvider.get())
        this.driverSessionManager = component.settingsRepositoryProvider.get()
        component.getApiErrorUtils()
        this.registrationPrefs = RegistrationSettings(component.appContext)
        this.settingsSaver = SettingsApplier(
            component.geozoneRepositoryProvider.get(),
            component.orderQueueRepositoryProvider.get(),
            component.logoutManagerProvider.get(),
            component.radiusSettingsControllerProvider.get(),
            component.pultSettingsProvider.get()
        )
        this.messagingProcessor = component.getMessagingService()
        this.pultSettings = component.pultSettingsProvider.get()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // A registered driver skips the form entirely. Otherwise the application-sent notice
        // appears when an earlier login succeeded, or when none did but the application was sent.
        // confirmPolicyRequired is read only here, so it must be set before the first view
        // attaches.
        if (AppSettings.getBoolean("IS_REGISTERED", false)) {
            onLoginSuccess()
        } else {
            if (!AppSettings.getBoolean("TEMP_HAS_SUCCESSFULLY_LOGIN", false)) {
                if (registrationPrefs.driverApplicationSent) {
                    viewState.showApplicationSent()
                }
            } else {
                viewState.showApplicationSent()
            }
            viewState.showPolicyText(authType)

            if (confirmPolicyRequired) {
                viewState.showSettings(null)
            }
        }
    }

    private fun loadAuthType(): LoginType {
        // Restores the login type by ordinal, defaulting to 0, the first LoginType. A stored
        // number outside the enum's range makes values()[stored] throw.
        val stored = AppSettings.getInt("ENTER_PREV_USED_SINGIN_TYPE_ORDINAL", 0)
        return LoginType.values()[stored]
    }

    fun showSavedLogins() {
        // Chooses what to show in this order: the registration screen for the UL_BIRZHA flavor,
        // the registration screen when accounts are saved, the cached logins, and only then a load
        // task with mode 0, if no list load is running.
        if (BuildVariantConfig.flavor == AppFlavor.UL_BIRZHA) {
            viewState.showRegistrationUlBirzha()
            return
        }
        if (!AccountStore.getSavedAccounts().isEmpty()) {
            viewState.showRegistration()
            return
        }

        if (savedLogins.isNotEmpty()) {
            usingSavedNumbers = false
            viewState.showItems(savedLogins)
            return
        }

        if (listJob?.isActive == true) return

        listJob = CoroutineLauncher.launch(
            presenterScope, null, null,
            EnterLoadTask(this, null, 0),
            3
        )
    }

    fun showSavedNumbers() {
        if (savedNumbers.isNotEmpty()) {
            usingSavedNumbers = true
            viewState.showItems(savedNumbers)
            return
        }

        // The same listJob guards both lists, so a running logins load also blocks a numbers load.
        if (listJob?.isActive == true) return

        listJob = CoroutineLauncher.launch(
            presenterScope, null, null,
            EnterLoadTask(this, null, 1),
            3
        )
    }

    fun setAuthType(newType: LoginType) {
        // Setting the current type again does nothing. Otherwise the ordinal is stored for
        // loadAuthType to read on the next construction, and the policy text is updated.
        if (authType == newType) return
        authType = newType
        AppSettings.setInt(
            authType.ordinal,
            "ENTER_PREV_USED_SINGIN_TYPE_ORDINAL"
        )
        viewState.showPolicyText(authType)
    }

    fun submitInput(rawValue: String?, formatted: String?) {
        // Null or empty formatted input resets the field and forgets pendingInput. The two service
        // codes below are matched exactly against the formatted value before any login type logic
        // runs.
        if (formatted.isNullOrEmpty()) {
            resetInputState()
            pendingInput = null
            return
        }

        // Service codes typed into the login field
        if (formatted == "tf333SET") {
            viewState.showOwnerSettings()
            return
        }

        if (formatted == "tf333DP46") {
            AppSettings.geozoneDebugPref.set(true)
            viewState.clearEnteredLogin()
            viewState.showRegistrationError(R.string.dialog_turn_on_geozone_dp)
            return
        }

        if (authType == LoginType.PHONE_NUMBER) {
            // For phone login only the digits count, taken from the raw value or else the
            // formatted one. For example, "+7 (900) 123" gives "7900123", and then any match of
            // prefix660Regex is replaced by "66".
            val rawInput = rawValue ?: formatted
            val digits = buildString {
                for (ch in rawInput) {
                    if (ch.isDigit()) append(ch)
                }
            }
            val phoneNumber = PhoneFormat.prefix660Regex.replace(digits, "66")

            // The number needs a known country, and the raw text must match that country's
            // template; otherwise the incorrect phone error is shown.
            val country = CountryRegistry.findByPhoneNumber(phoneNumber)
            if (country == null || !PhoneFormat.matchesTemplate(rawValue, country)) {
                resetInputState()
                return
            }

            // The country's ISO code is stored before the check, so it stays saved even if the
            // check later fails.
            AppSettings.authLastCountryCodeIso.setString(country.countryIsoCode)
            checkInput(phoneNumber)
            return
        }

        // A nickname made only of digits is rejected with the incorrect nick error.
        if (Pattern.compile("\\d+").matcher(formatted).matches() || formatted.isEmpty()) {
            resetInputState()
            return
        }

        checkInput(formatted)
    }

    fun checkInput(input: String) {
        // pendingInput is updated before the guard, so while a check runs the newest text waits
        // here until an EmptyBodyResponse checks it.
        pendingInput = input
        if (checkJob != null && checkJob!!.isActive) return
        checkJob = CoroutineLauncher.launch(
            presenterScope, null, null,
            EnterPasswordTask(this, input, null, 0),
            3
        )
    }

    /**
     * The "set password" button of the owned-phone dialog (showPolicy): asks the server for a code
     * by SMS, the same request the login flow sends, so the activation-code dialog follows.
     */
    fun onCloseClicked() {
        // Shares loginJob with the code request started in handleEvent, so the two never run
        // together.
        if (loginJob == null || !loginJob!!.isActive) {
            loginJob = CoroutineLauncher.launch(
                presenterScope, null, null,
                EnterLoadTask(this, null, 3),
                3
            )
        }
    }

    /**
     * The button of the phone-choice error dialog: loads the phone list shown last again.
     */
    fun onRetryClicked() {
        // Guarded by the same listJob as the two show methods.
        if (listJob?.isActive == true) return

        listJob = CoroutineLauncher.launch(
            presenterScope, null, null,
            EnterLoadTask(this, null, if (usingSavedNumbers) 0 else 1),
            3
        )
    }

    fun resetInputState() {
        // Puts the form back to its progress state and shows the error that matches the current
        // login type.
        viewState.showEnterProgressAgain()
        if (authType == LoginType.PHONE_NUMBER) {
            viewState.showIncorrectPhoneError()
        } else {
            viewState.showIncorrectNickError()
        }
    }

    fun onLoginSuccess() {
        // Both flags are stored first, so a later first attach calls this method again instead of
        // showing the form. A fresh pult settings object enters at once; otherwise the mode 2 load
        // runs unless one is active. The messaging token is sent in both cases.
        AppSettings.setBoolean("TEMP_HAS_SUCCESSFULLY_LOGIN", true)
        AppSettings.setBoolean("IS_REGISTERED", true)

        if (pultSettings.isFresh) {
            viewState.onEntered()
        } else {
            if (driverJob == null || !driverJob!!.isActive) {
                driverJob = CoroutineLauncher.launch(
                    presenterScope, null, null,
                    EnterLoadTask(this, null, 2),
                    3
                )
            }
        }

        AppUtils.log("MessagingProcessor", "onDriverLogined")
        messagingProcessor.sendTokenImp()
    }

    /**
     * Most branches return. The only events that reach the failure count at the bottom are ones
     * that match no branch and are neither PULT_DISABLED, a connection error nor a refused code.
     */
    fun handleEvent(event: ExtendedStatusResult) {
        when (event) {
            is DriverProfileResponse -> {
                val newType = event.driverCityType
                if (BuildVariantConfig.isServiceAllowed(
                        newType,
                        DriverState.getPasswordEncoded(
                            false
                        )
                    )
                ) {
                    // The profile is applied before onLoginSuccess, so the driver data is stored
                    // before the flags are set and the next screen opens.
                    settingsSaver.applyDriverInfo(event)
                    onLoginSuccess()
                } else {
                    // A type that is not allowed only resets the input. The phone-choice message
                    // is added unless the type is UNKNOWN.
                    resetInputState()
                    if (newType != AppType.UNKNOWN) {
                        viewState.showPhoneChoice(MessageResources.unsupportedAppType)
                    }
                }
                return
            }

            is DriverCityTypeResponse -> {
                val newType = event.driverCityType
                if (BuildVariantConfig.isServiceAllowed(
                        newType,
                        DriverState.getPasswordEncoded(
                            false
                        )
                    )
                ) {
                    // An allowed type requests a code through loginJob unless hasError is set; in
                    // that case the enter error is shown with cleared text.
                    if (hasError) {
                        viewState.setErrorText(null)
                        viewState.showEnterError()
                    } else {
                        if (loginJob == null || !loginJob!!.isActive) {
                            loginJob = CoroutineLauncher.launch(
                                presenterScope, null, null,
                                EnterLoadTask(this, null, 3),
                                3
                            )
                        }
                    }
                } else {
                    resetInputState()
                    if (newType != AppType.UNKNOWN) {
                        viewState.showPhoneChoice(MessageResources.unsupportedAppType)
                    }
                }
                return
            }

            is ResultWithTypeResponse -> {
                // The SMS receiver is registered before the dialog opens. With code input
                // disabled, EnterPresenterTask mode 1 is posted to the main thread.
                viewState.registerSmsReceiver()
                viewState.showEnterActivationCodeDialog()

                if (!pultSettings.getSettingsOrDefault().codeInput.isEnabled()) {
                    val runnable = EnterPresenterTask(this, 1)
                    mainHandler.post(runnable)
                }
                // Each code request restarts the resend countdown at 60. The old timer is
                // cancelled first, so only one ticks each second.
                resendCountdown = 60

                if (secondsTimer != null) {
                    secondsTimer?.cancel(null)
                }
                secondsTimer = PeriodicLaunchers.launchPeriodic(
                    presenterScope,
                    EnterCountdownCoroutine(this, null, 0),
                    1.toDuration(DurationUnit.SECONDS)
                )
                return
            }

            is EmptyBodyResponse -> {
                // Checks again the newest text stored by checkInput; nothing happens when none is
                // pending.
                val input = pendingInput
                if (input != null) {
                    checkInput(input)
                }
                return
            }

            is ErrorResponse -> {
                val errorObj = event.error
                // A missing error object or title leaves the error text null.
                viewState.setErrorText(errorObj?.title)
                viewState.showEnterError()
                return
            }

            is CodeRequestResponse -> {
                // For example, ordinal 1 with retrySeconds 45 shows settings and counts down from
                // 45. Ordinal 0 always counts from 60, and ordinal 3 shows settings with no
                // countdown.
                viewState.showConfirmPolicyDialogProgressRetry()
                val newType = event.cityType
                // Branches follow the declaration order of the confirmation type
                when (event.confirmType.ordinal) {
                    0 -> {
                        viewState.showSettings(newType)
                        startCountdown(60)
                    }

                    1 -> {
                        viewState.showSettings(newType)
                        startCountdown(event.retrySeconds)
                    }

                    2 -> {
                        // Ordinal 2 stops the retry countdown and sends the pending text through
                        // submitInput as both the raw and the formatted value. If nothing is
                        // pending, submitInput only resets the field.
                        viewState.showEnterProgressAgain()
                        if (resendTimer != null) {
                            resendTimer?.cancel(null)
                        }
                        val input = pendingInput
                        submitInput(input, input)
                    }

                    3 -> {
                        viewState.showSettings(newType)
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
                return
            }

            is IdUrlResponse -> {
                viewState.showNickAndPhone(event.id, event.url)
                return
            }

            is PhoneEvent -> {
                if (!phoneHintShown) {
                    phoneHintShown = true
                    viewState.showPolicy(LoginType.PHONE_NUMBER)
                }
                resetInputState()
                // The stored password is removed on every PhoneEvent, whether or not the dialog
                // was shown.
                AppSettings.remove("PASSWORD")
                return
            }

            is SuspensionResponse -> {
                viewState.showEnterResult(R.string.dialog_title_is_suspended, event.reason)
                return
            }

            else -> {
                // Only a TypedException carries an errorType; any other error leaves it null.
                val errorType = (event.error as? TypedException)?.errorType
                if (errorType == ErrorCode.PULT_DISABLED) {
                    viewState.showPultDisabledError()
                    return
                }
                if (event.shouldRetry) {
                    viewState.showConnectionError()
                    return
                }
                // A refused code comes back to the code check that sent it, which is still
                // running: the code step stays open for another code.
                if (passwordCheckJob?.isActive == true || codeCheckJob?.isActive == true) {
                    if (codeCheckJob?.isActive == true) viewState.showEnterActivationCodeDialog()
                    viewState.showConfirmPolicyIncorrectCode()
                    return
                }
                if (errorType == ErrorCode.ENTER_ERROR_USE_NICKNAME && authType != LoginType.NICK_NAME) {
                    // Switching to nickname login persists the type and refreshes the policy text;
                    // the event still counts as a failure below.
                    setAuthType(LoginType.NICK_NAME)
                }
            }
        }

        // For example, the first counted failure only resets the field and removes the password.
        // The second and every later one also shows the enter error.
        failedAttempts++
        resetInputState()
        AppSettings.remove("PASSWORD")
        if (failedAttempts >= 2) {
            viewState.showEnterError()
        }
    }

    fun startCountdown(seconds: Int) {
        // Clamps the seconds at zero, so -5 gives 0 and 90 stays 90. With code input disabled,
        // EnterPresenterTask mode 0 is posted first. The previous resendTimer is cancelled before
        // a new one-second timer starts.
        if (!pultSettings.getSettingsOrDefault().codeInput.isEnabled()) {
            val runnable = EnterPresenterTask(this, 0)
            mainHandler.post(runnable)
        }
        retryCountdown = maxOf(0, seconds)

        if (resendTimer != null) {
            resendTimer?.cancel(null)
        }
        resendTimer = PeriodicLaunchers.launchPeriodic(
            presenterScope,
            EnterCountdownCoroutine(this, null, 1),
            1.toDuration(DurationUnit.SECONDS)
        )
    }

    companion object {
        /**
         * Static entry point for Java callers; it only forwards to the instance method.
         */
        @JvmStatic
        fun handleEvent(presenter: EnterPresenter, event: ExtendedStatusResult) {
            presenter.handleEvent(event)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the code-request countdown when the presenter is destroyed.
        if (secondsTimer != null) {
            secondsTimer?.cancel(null)
        }
    }
}
