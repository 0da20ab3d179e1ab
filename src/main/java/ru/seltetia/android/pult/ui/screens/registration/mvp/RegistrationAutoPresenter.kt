/*
 * Drives the car registration screen by choosing one of three things to do: build the car form,
 * load the driver's registration from the backend, or route the view by registration status.
 * updateForm is the hub. It runs on first attach, after a successful send and on every form
 * redraw. It builds config once cityType, vehicleTypeCode and activity are all set, then routes
 * the view. validateAndLoad starts no second load while one is active, and it falls back to
 * updateForm while its prerequisites are missing; updateForm calls it back only when they are met,
 * so the two never call each other in a loop. validate sends the built form and, on success, moves
 * status to WAITING_FOR_CHECK before calling updateForm again.
 */
package ru.seltetia.android.pult.ui.screens.registration.mvp

import android.text.InputType
import app.maps.util.AppType
import app.di3.DeviceUtils
import app.di.AppComponentHolder
import app.form.CategoryField
import app.form.CharsetRule
import app.util.CoroutineContexts
import app.form.DocumentValidators
import app.form.FieldType
import app.form.ImageField
import app.form.RegistrationForm
import app.form.SelectField
import app.form.ValidatedField
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network3.UtAutoUploadRequest
import app.error.ErrorCode
import app.error.TypedException
import org.json.JSONObject
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.network3.HttpRepository
import app.driver.registration.RegistrationStatus
import app.driver.registration.RegistrationView
import ru.seltetia.android.pult.ui.screens.registration.RegistrationAutoActivity
import app.settings4.RegistrationSettings
import app.ui.binding.PreferencesStore
import app.ui.insets.InsetsPaddingFunction

/**
 * Presenter for RegistrationAutoActivity.
 * Manages registration form state and checks driver registration status for auto.
 */
@InjectViewState
class RegistrationAutoPresenter : MvpPresenter<RegistrationView>() {

    // ── Identity & registration data ────────────────────────────────────────

    var status: RegistrationStatus = RegistrationStatus.UNKNOWN
    /**
     * When true, the backend load waits until plateNumber, plateRegion and vehicleTypeCode are all
     * set. When false, validateAndLoad launches the load even with a null or empty plate or an
     * unset vehicle type.
     */
    var validationPending: Boolean = true
    /**
     * AppType.UNKNOWN keeps updateForm from building the form. For any other value, its ordinal
     * picks the field set, and the value must be in RegistrationForm.supportedCityTypes or the
     * view gets the operator-only error.
     */
    var cityType: AppType = AppType.UNKNOWN
    /**
     * -1 means unset. It blocks building the form, and while validationPending is true it also
     * blocks the load. In the branch for ordinals 14, 28 and 40 outside debug mode, its value also
     * picks the taxi licence photo's hint.
     */
    var vehicleTypeCode: Int = -1
    var message: String = ""
    /** The application's details text from the last status answer; empty until one arrives. */
    var details: String = ""
    /**
     * When set, a status check that finds no car application yet offers to register the car at
     * once (showOfferToRegisterCar). Off unless the screen that opens this one asks for it.
     */
    var autoOpen: Boolean = false
    val createdAt: Long = System.currentTimeMillis()

    /**
     * Its context is built from Dispatchers.IO, and its exception handler does nothing, so an
     * exception thrown in a coroutine launched here ends that coroutine silently.
     */
    val scope: CoroutineScope =
        CoroutineScope(CoroutineContexts.create(Dispatchers.IO) + CoroutineExceptionHandler { _, _ -> })
    /**
     * Supplies the stored phone and SMS code sent with the car application, and holds the
     * carApplicationSent flag set once an upload succeeds.
     */
    val repository: RegistrationSettings
    /**
     * Its cityId picks the city sent with the upload, and the form is built with it.
     */
    lateinit var dataHolder: PreferencesStore
    /**
     * UtAutoUploadRequest executes through this, and validateAndLoad calls its loadRegistration.
     */
    val preferences: HttpRepository

    /**
     * Must be set before updateForm can build the form, because the labels come from its getString
     * and the form is built around it. While it is null, updateForm still routes the view but has
     * no fields to show.
     */
    var activity: RegistrationAutoActivity? = null

    /**
     * A null or empty plate number or region counts as missing, both in validateAndLoad's guard
     * and in the matching guard inside updateForm.
     */
    var plateNumber: String? = null
    var plateRegion: String? = null

    // ── Form & async state ──────────────────────────────────────────────────

    lateinit var config: RegistrationForm
    /** The built [config], or null while updateForm has not built it yet. */
    val form: RegistrationForm?
        get() = if (::config.isInitialized) config else null
    var dataLoaded: Boolean = false
    /**
     * Holds the running registration load so that validateAndLoad does not start a second one
     * while it is active. Once this job has finished or been cancelled, a new load can start.
     */
    var loadJob: Job? = null
    var pendingJob: Job? = null
    var initialized = false

    /** Cancels the validation the registration form started, when its progress dialog is cancelled. */
    fun cancelPendingTask() {
        pendingJob?.cancel()
    }

    /**
     * Dependencies are read from the app component once, at construction. The two as-casts throw
     * ClassCastException if a provider returns another type.
     */
    init {
        val component = AppComponentHolder.getAppComponent()
        repository = RegistrationSettings(component.appContext)
        dataHolder = component.buttonProvider.get() as PreferencesStore
        preferences = component.photoProvider.get() as HttpRepository
        component.createRouteClient()
    }

    /**
     * Starts the backend load for the current plate, or, under validationPending with a
     * prerequisite missing, only refreshes the form. Example: validationPending true,
     * vehicleTypeCode 3, plateNumber "A1" and plateRegion null call updateForm and launch nothing.
     * Once plateRegion is set, the load launches, unless loadJob is still active.
     */
    fun validateAndLoad() {
        val number = plateNumber
        val region = plateRegion
        // Don't call backend until we have all prerequisites
        if (validationPending && (number.isNullOrEmpty() || region.isNullOrEmpty() || vehicleTypeCode == -1)) {
            // updateForm calls back here only when this same guard is false, so this pair of calls
            // does not recurse.
            updateForm()
            return
        }
        val job = loadJob
        if (job != null && job.isActive) {
            return
        }
        // Passes this presenter along with the plate. Number and region can still be null here
        // when validationPending is false.
        loadJob = presenterScope.launch {
            preferences.loadRegistration(this@RegistrationAutoPresenter, number, region)
        }
    }

    /**
     * Sends the filled car form with the plate [number] and [region] as the car's application
     * (PULT_UT_UPLOAD_AUTO_DATA, with the phone and SMS code the registration stored, in the
     * presenter's city), under the fullscreen progress. On success the application waits for its
     * check; a car already registered or already on checking, and any other failure, is shown.
     */
    suspend fun validate(number: String?, region: String?) {
        // Requires updateForm to have built config first; otherwise reading config throws
        // UninitializedPropertyAccessException. The progress is shown on Main, while the request
        // itself runs in the caller's context.
        withContext(Dispatchers.Main) { viewState.showAutoFullscreenProgress() }
        // Example: number "A1" and region null give {"data": [...], "number": "A1"}. A null value
        // leaves its key out rather than writing null.
        val data = JSONObject().apply {
            put("data", config.toJsonArray())
            number?.let { put("number", it) }
            region?.let { put("region", it) }
        }
        // A null phone or SMS code in settings is sent as an empty string.
        val result = UtAutoUploadRequest(
            preferences, dataHolder.cityId, repository.phone ?: "", repository.smsCode ?: "", data.toString(), "", 0L
        ).execute()
        withContext(Dispatchers.Main) {
            // Hidden before the branch, so every result that execute returns clears the progress
            // before its message appears.
            viewState.hideAutoFullscreenProgress()
            if (result.isOk) {
                repository.carApplicationSent = true
                status = RegistrationStatus.WAITING_FOR_CHECK
                viewState.showApplicationSent()
                // status is now WAITING_FOR_CHECK, so for a supported city this call ends in
                // setFragment(WAITING_FOR_CHECK) rather than the editable form.
                updateForm()
            } else {
                // An error that is not a TypedException maps to null here and falls through to the
                // generic send error.
                when ((result.error as? TypedException)?.errorType) {
                    ErrorCode.REGISTRATION_ALREADY_HAS_CAR_ON_CHECKING -> viewState.showErrorAlreadyHasAutoOnChecking()
                    ErrorCode.REGISTRATION_CAR_ALREADY_EXISTS -> viewState.showErrorFoundExistAuto()
                    else -> viewState.showSendApplicationError()
                }
            }
        }
    }

    /**
     * Builds the form at most once and then routes the view. It runs on first attach, after a
     * successful send and from the form's redraw callback, so the routing below runs many times
     * per screen while the build runs only once.
     */
    fun updateForm() {
        // Create form if prerequisites are ready
        if (!::config.isInitialized && cityType != AppType.UNKNOWN && vehicleTypeCode != -1) {
            // Without an activity the build is skipped this time; config stays uninitialized, so
            // the next call tries again.
            val a = activity
            if (a != null) {
                // A redraw re-enters updateForm, so any change in the form re-runs the view routing
                // below; fields switched on or off are passed to the view's setItemsEnabled.
                val form = RegistrationForm(cityType, a, dataHolder, { updateForm() }, InsetsPaddingFunction(this, 24))
                // Only the branches for ordinals 45, 46 and 47 use this local; the others read
                // cityType.country, which is the same value.
                val country = cityType.country
                fun str(id: Int) = a.getString(id)

                // Field labels, hints and validators depend on the city type.
                when (cityType.ordinal) {
                    // Branches match on the enum ordinal, so reordering or inserting AppType
                    // constants moves cities between branches. This set holds the plate field,
                    // five selects, both SRTS photos, and front, side and rear car photos.
                    8, 10, 12 -> {
                        val list = form.fields
                        list.add(CategoryField(str(2131953252)))
                        list.add(ValidatedField(
                            FieldType.AUTO_LICENSE_PLATE_NUMBER,
                            str(2131953232),
                            str(2131953303),
                            InputType.TYPE_CLASS_TEXT,
                            DocumentValidators.createValidator(a, FieldType.AUTO_LICENSE_PLATE_NUMBER, cityType.country),
                            charsets = arrayOf(CharsetRule.LETTER_OR_DIGIT)))
                        list.add(SelectField(form, FieldType.AUTO_BRAND, str(2131953228), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_MODEL, str(2131953233), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_COLOR, str(2131953230), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_YEAR, str(2131953247), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_TYPE, str(2131953229), str(2131953339)))
                        list.add(CategoryField(str(2131953256)))
                        list.add(ImageField(form, FieldType.AUTO_SRTS_FRONT_PIC, str(2131953241), str(2131953336)))
                        list.add(ImageField(form, FieldType.AUTO_SRTS_BACKSIDE_PIC, str(2131953241), str(2131953335)))
                        list.add(ImageField(form, FieldType.AUTO_PIC_FRONT, str(2131953235), str(2131953362)))
                        list.add(ImageField(form, FieldType.AUTO_PIC_SIDE, str(2131953238), str(2131953363)))
                        list.add(ImageField(form, FieldType.AUTO_PIC_REAR, str(2131953237), str(2131953363)))
                    }
                    // Like the first branch but with another plate hint and no SRTS photos; the
                    // front photo uses label 2131953236.
                    21 -> {
                        val list = form.fields
                        list.add(CategoryField(str(2131953252)))
                        list.add(ValidatedField(
                            FieldType.AUTO_LICENSE_PLATE_NUMBER,
                            str(2131953232),
                            str(2131953299),
                            InputType.TYPE_CLASS_TEXT,
                            DocumentValidators.createValidator(a, FieldType.AUTO_LICENSE_PLATE_NUMBER, cityType.country),
                            charsets = arrayOf(CharsetRule.LETTER_OR_DIGIT)))
                        list.add(SelectField(form, FieldType.AUTO_BRAND, str(2131953228), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_MODEL, str(2131953233), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_COLOR, str(2131953230), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_YEAR, str(2131953247), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_TYPE, str(2131953229), str(2131953339)))
                        list.add(CategoryField(str(2131953256)))
                        list.add(ImageField(form, FieldType.AUTO_PIC_FRONT, str(2131953236), str(2131953363)))
                        list.add(ImageField(form, FieldType.AUTO_PIC_SIDE, str(2131953238), str(2131953363)))
                        list.add(ImageField(form, FieldType.AUTO_PIC_REAR, str(2131953237), str(2131953363)))
                    }
                    // Same selects as the first branch, but the photos stop after the front car
                    // photo, with no side or rear.
                    23, 33, 34, 54, 55 -> {
                        val list = form.fields
                        list.add(CategoryField(str(2131953252)))
                        list.add(ValidatedField(
                            FieldType.AUTO_LICENSE_PLATE_NUMBER,
                            str(2131953232),
                            str(2131953303),
                            InputType.TYPE_CLASS_TEXT,
                            DocumentValidators.createValidator(a, FieldType.AUTO_LICENSE_PLATE_NUMBER, cityType.country),
                            charsets = arrayOf(CharsetRule.LETTER_OR_DIGIT)))
                        list.add(SelectField(form, FieldType.AUTO_BRAND, str(2131953228), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_MODEL, str(2131953233), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_COLOR, str(2131953230), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_YEAR, str(2131953247), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_TYPE, str(2131953229), str(2131953339)))
                        list.add(CategoryField(str(2131953256)))
                        list.add(ImageField(form, FieldType.AUTO_SRTS_FRONT_PIC, str(2131953241), str(2131953336)))
                        list.add(ImageField(form, FieldType.AUTO_SRTS_BACKSIDE_PIC, str(2131953241), str(2131953335)))
                        list.add(ImageField(form, FieldType.AUTO_PIC_FRONT, str(2131953235), str(2131953362)))
                    }
                    // Adds the UPPER_CASE charset rule to the plate field and asks only for the
                    // two SRTS photos, under their own label.
                    15, 52 -> {
                        val list = form.fields
                        list.add(CategoryField(str(2131953252)))
                        list.add(ValidatedField(
                            FieldType.AUTO_LICENSE_PLATE_NUMBER,
                            str(2131953232),
                            str(2131953300),
                            InputType.TYPE_CLASS_TEXT,
                            DocumentValidators.createValidator(a, FieldType.AUTO_LICENSE_PLATE_NUMBER, cityType.country),
                            charsets = arrayOf(CharsetRule.LETTER_OR_DIGIT, CharsetRule.UPPER_CASE)))
                        list.add(SelectField(form, FieldType.AUTO_BRAND, str(2131953228), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_MODEL, str(2131953233), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_COLOR, str(2131953230), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_YEAR, str(2131953247), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_TYPE, str(2131953229), str(2131953339)))
                        list.add(CategoryField(str(2131953256)))
                        list.add(ImageField(form, FieldType.AUTO_SRTS_FRONT_PIC, str(2131953244), str(2131953336)))
                        list.add(ImageField(form, FieldType.AUTO_SRTS_BACKSIDE_PIC, str(2131953244), str(2131953335)))
                    }
                    14, 28, 40 -> {
                        // With DeviceUtils.getDebugMode() true, the form gets only three
                        // plate-number fields of the same FieldType, with literal hints and no
                        // headers, selects or photos. The third field passes 7 positionally before
                        // its charsets.
                        if (DeviceUtils.getDebugMode()) {
                            // Test variants of the plate number field
                            form.fields.add(ValidatedField(
                                FieldType.AUTO_LICENSE_PLATE_NUMBER,
                                str(2131953232),
                                "\u0422\u043e\u043b\u044c\u043a\u043e \u0431\u0443\u043a\u0432\u044b \u0438 \u0446\u0438\u0444\u0440\u044b",
                                InputType.TYPE_CLASS_TEXT,
                                DocumentValidators.createValidator(a, FieldType.AUTO_LICENSE_PLATE_NUMBER, cityType.country),
                                charsets = arrayOf(CharsetRule.LETTER_OR_DIGIT)))
                            form.fields.add(ValidatedField(
                                FieldType.AUTO_LICENSE_PLATE_NUMBER,
                                str(2131953232),
                                "\u0422\u043e\u043b\u044c\u043a\u043e \u0431\u0443\u043a\u0432\u044b",
                                InputType.TYPE_CLASS_TEXT,
                                DocumentValidators.createValidator(a, FieldType.AUTO_LICENSE_PLATE_NUMBER, cityType.country),
                                charsets = arrayOf(CharsetRule.LETTERS)))
                            form.fields.add(ValidatedField(
                                FieldType.AUTO_LICENSE_PLATE_NUMBER,
                                str(2131953232),
                                "\u0422\u043e\u043b\u044c\u043a\u043e \u0431\u0443\u043a\u0432\u044b \u0432 \u0432\u0435\u0440\u0445\u043d\u0435\u043c \u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0435, \u043c\u0430\u043a\u0441 \u0434\u043b\u0438\u043d\u0430 7 \u0431\u0443\u043a\u0432",
                                InputType.TYPE_CLASS_TEXT,
                                DocumentValidators.createValidator(a, FieldType.AUTO_LICENSE_PLATE_NUMBER, cityType.country),
                                7,
                                arrayOf(CharsetRule.LETTERS, CharsetRule.UPPER_CASE)))
                        } else {
                            val list = form.fields
                            list.add(CategoryField(str(2131953252)))
                            list.add(ValidatedField(
                                FieldType.AUTO_LICENSE_PLATE_NUMBER,
                                str(2131953232),
                                str(2131953303),
                                InputType.TYPE_CLASS_TEXT,
                                DocumentValidators.createValidator(a, FieldType.AUTO_LICENSE_PLATE_NUMBER, cityType.country),
                                charsets = arrayOf(CharsetRule.LETTER_OR_DIGIT)))
                            list.add(SelectField(form, FieldType.AUTO_BRAND, str(2131953228), str(2131953339)))
                            list.add(SelectField(form, FieldType.AUTO_MODEL, str(2131953233), str(2131953339)))
                            list.add(SelectField(form, FieldType.AUTO_COLOR, str(2131953230), str(2131953339)))
                            list.add(SelectField(form, FieldType.AUTO_YEAR, str(2131953247), str(2131953339)))
                            list.add(SelectField(form, FieldType.AUTO_TYPE, str(2131953229), str(2131953339)))
                            list.add(CategoryField(str(2131953256)))
                            list.add(ImageField(form, FieldType.AUTO_SRTS_FRONT_PIC, str(2131953241), str(2131953336)))
                            list.add(ImageField(form, FieldType.AUTO_SRTS_BACKSIDE_PIC, str(2131953241), str(2131953335)))
                            // Worked values: code 147 sets taxiLicenseRequired, so the hint is
                            // 2131953363 and true goes as the field's last argument. Codes 56 and
                            // 542 keep that hint but pass false. Any other code, such as 100,
                            // gives hint 2131953306 and false.
                            val taxiLicenseRequired = vehicleTypeCode == 147
                            val alternativeHint = vehicleTypeCode == 56 || vehicleTypeCode == 542
                            list.add(ImageField(form, FieldType.AUTO_TAXI_LICENSE_PIC, str(2131953242),
                                str(if (!taxiLicenseRequired && !alternativeHint) 2131953306 else 2131953363), taxiLicenseRequired))
                            list.add(ImageField(form, FieldType.AUTO_PIC_FRONT, str(2131953236), str(2131953363)))
                            list.add(ImageField(form, FieldType.AUTO_PIC_SIDE, str(2131953238), str(2131953363)))
                            // This is the only branch with the second side photo, AUTO_PIC_SIDE2.
                            list.add(ImageField(form, FieldType.AUTO_PIC_SIDE2, str(2131953239), str(2131953363)))
                            list.add(ImageField(form, FieldType.AUTO_PIC_REAR, str(2131953237), str(2131953363)))
                        }
                    }
                    // The plate and four selects only, with no AUTO_TYPE and no photo category.
                    16, 29, 41 -> {
                        val list = form.fields
                        list.add(CategoryField(str(2131953252)))
                        list.add(ValidatedField(
                            FieldType.AUTO_LICENSE_PLATE_NUMBER,
                            str(2131953232),
                            str(2131953302),
                            InputType.TYPE_CLASS_TEXT,
                            DocumentValidators.createValidator(a, FieldType.AUTO_LICENSE_PLATE_NUMBER, cityType.country),
                            charsets = arrayOf(CharsetRule.LETTER_OR_DIGIT)))
                        list.add(SelectField(form, FieldType.AUTO_BRAND, str(2131953228), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_MODEL, str(2131953233), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_COLOR, str(2131953230), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_YEAR, str(2131953247), str(2131953339)))
                    }
                    // AUTO_TYPE comes first among the selects here, and the photos run front,
                    // rear, side.
                    43, 57 -> {
                        val list = form.fields
                        list.add(CategoryField(str(2131953252)))
                        list.add(ValidatedField(
                            FieldType.AUTO_LICENSE_PLATE_NUMBER,
                            str(2131953232),
                            str(2131953299),
                            InputType.TYPE_CLASS_TEXT,
                            DocumentValidators.createValidator(a, FieldType.AUTO_LICENSE_PLATE_NUMBER, cityType.country),
                            charsets = arrayOf(CharsetRule.LETTER_OR_DIGIT)))
                        list.add(SelectField(form, FieldType.AUTO_TYPE, str(2131953229), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_BRAND, str(2131953228), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_MODEL, str(2131953233), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_COLOR, str(2131953230), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_YEAR, str(2131953247), str(2131953339)))
                        list.add(CategoryField(str(2131953256)))
                        list.add(ImageField(form, FieldType.AUTO_PIC_FRONT, str(2131953236), str(2131953363)))
                        list.add(ImageField(form, FieldType.AUTO_PIC_REAR, str(2131953237), str(2131953363)))
                        list.add(ImageField(form, FieldType.AUTO_PIC_SIDE, str(2131953238), str(2131953363)))
                    }
                    // All three car photos share label 2131953235 here.
                    17, 44, 58 -> {
                        val list = form.fields
                        list.add(CategoryField(str(2131953252)))
                        list.add(ValidatedField(
                            FieldType.AUTO_LICENSE_PLATE_NUMBER,
                            str(2131953232),
                            str(2131953301),
                            InputType.TYPE_CLASS_TEXT,
                            DocumentValidators.createValidator(a, FieldType.AUTO_LICENSE_PLATE_NUMBER, cityType.country),
                            charsets = arrayOf(CharsetRule.LETTER_OR_DIGIT)))
                        list.add(SelectField(form, FieldType.AUTO_BRAND, str(2131953228), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_MODEL, str(2131953233), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_COLOR, str(2131953230), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_YEAR, str(2131953247), str(2131953339)))
                        list.add(SelectField(form, FieldType.AUTO_TYPE, str(2131953229), str(2131953339)))
                        list.add(CategoryField(str(2131953256)))
                        list.add(ImageField(form, FieldType.AUTO_SRTS_FRONT_PIC, str(2131953241), str(2131953336)))
                        list.add(ImageField(form, FieldType.AUTO_SRTS_BACKSIDE_PIC, str(2131953241), str(2131953335)))
                        list.add(ImageField(form, FieldType.AUTO_PIC_FRONT, str(2131953235), str(2131953363)))
                        list.add(ImageField(form, FieldType.AUTO_PIC_SIDE, str(2131953235), str(2131953363)))
                        list.add(ImageField(form, FieldType.AUTO_PIC_REAR, str(2131953235), str(2131953363)))
                    }
                    // Every select and photo here gets an extra true argument, which the other
                    // branches, apart from 46 and 47, omit.
                    45 -> {
                        val list = form.fields
                        list.add(CategoryField(str(2131953252)))
                        list.add(ValidatedField(
                            FieldType.AUTO_LICENSE_PLATE_NUMBER,
                            str(2131953232),
                            str(2131953299),
                            InputType.TYPE_CLASS_TEXT,
                            DocumentValidators.createValidator(a, FieldType.AUTO_LICENSE_PLATE_NUMBER, country),
                            charsets = arrayOf(CharsetRule.LETTER_OR_DIGIT)))
                        list.add(SelectField(form, FieldType.AUTO_BRAND, str(2131953228), str(2131953339), true))
                        list.add(SelectField(form, FieldType.AUTO_MODEL, str(2131953233), str(2131953339), true))
                        list.add(SelectField(form, FieldType.AUTO_COLOR, str(2131953230), str(2131953339), true))
                        list.add(SelectField(form, FieldType.AUTO_YEAR, str(2131953247), str(2131953339), true))
                        list.add(SelectField(form, FieldType.AUTO_TYPE, str(2131953229), str(2131953339), true))
                        list.add(CategoryField(str(2131953256)))
                        list.add(ImageField(form, FieldType.AUTO_SRTS_FRONT_PIC, str(2131953244), str(2131953336), true))
                        list.add(ImageField(form, FieldType.AUTO_SRTS_BACKSIDE_PIC, str(2131953244), str(2131953335), true))
                        list.add(ImageField(form, FieldType.AUTO_PIC_FRONT, str(2131953236), str(2131953363), true))
                        list.add(ImageField(form, FieldType.AUTO_PIC_SIDE, str(2131953238), str(2131953363), true))
                        list.add(ImageField(form, FieldType.AUTO_PIC_REAR, str(2131953237), str(2131953363), true))
                    }
                    // Like ordinal 45 but without the SRTS photos.
                    46, 47 -> {
                        val list = form.fields
                        list.add(CategoryField(str(2131953252)))
                        list.add(ValidatedField(
                            FieldType.AUTO_LICENSE_PLATE_NUMBER,
                            str(2131953232),
                            str(2131953299),
                            InputType.TYPE_CLASS_TEXT,
                            DocumentValidators.createValidator(a, FieldType.AUTO_LICENSE_PLATE_NUMBER, country),
                            charsets = arrayOf(CharsetRule.LETTER_OR_DIGIT)))
                        list.add(SelectField(form, FieldType.AUTO_BRAND, str(2131953228), str(2131953339), true))
                        list.add(SelectField(form, FieldType.AUTO_MODEL, str(2131953233), str(2131953339), true))
                        list.add(SelectField(form, FieldType.AUTO_COLOR, str(2131953230), str(2131953339), true))
                        list.add(SelectField(form, FieldType.AUTO_YEAR, str(2131953247), str(2131953339), true))
                        list.add(SelectField(form, FieldType.AUTO_TYPE, str(2131953229), str(2131953339), true))
                        list.add(CategoryField(str(2131953256)))
                        list.add(ImageField(form, FieldType.AUTO_PIC_FRONT, str(2131953236), str(2131953363), true))
                        list.add(ImageField(form, FieldType.AUTO_PIC_SIDE, str(2131953238), str(2131953363), true))
                        list.add(ImageField(form, FieldType.AUTO_PIC_REAR, str(2131953237), str(2131953363), true))
                    }
                    else -> Unit
                }
                // Assigned even when the ordinal matched no branch, which leaves an empty form.
                // Either way the build is never tried again for this presenter, even if cityType
                // or vehicleTypeCode change later.
                config = form
            }
        }

        // Runs on every call, after the build step. A city outside supportedCityTypes gets the
        // operator-only error and never reaches a load or the form.
        if (!RegistrationForm.supportedCityTypes.contains(cityType)) {
            viewState.showUtOnlyThroughOperatorError()
            return
        }
        val currentStatus = status
        // An unknown status triggers a backend load rather than showing anything, once the load's
        // prerequisites are set; until then the editable form is shown.
        if (currentStatus == RegistrationStatus.UNKNOWN &&
            !(validationPending && (plateNumber.isNullOrEmpty() || plateRegion.isNullOrEmpty() || vehicleTypeCode == -1))) {
            validateAndLoad()
            return
        }
        // Any status other than these four shows the editable form. That includes UNKNOWN while
        // the load prerequisites are missing.
        if (currentStatus != RegistrationStatus.REJECTED &&
            currentStatus != RegistrationStatus.BANNED &&
            currentStatus != RegistrationStatus.PASSED &&
            currentStatus != RegistrationStatus.WAITING_FOR_CHECK) {
            // Skipped while the form is unbuilt, so in that case nothing is shown yet.
            if (::config.isInitialized) {
                viewState.showFragments(config.getEnabledFields(), status)
            }
            return
        }
        // REJECTED, BANNED, PASSED and WAITING_FOR_CHECK each get the status screen instead of the
        // form.
        viewState.setFragment(status)
    }

    /**
     * The first attach makes the first updateForm call, so with status UNKNOWN and the
     * prerequisites set, this is what starts the load.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        updateForm()
    }
}
