/*
 * Runs the login screen. It builds the view binding by hand, wires the tabs, the login field and
 * the buttons to listener objects that are told apart by integer codes, and carries out the
 * EnterView callbacks through which the Moxy-injected EnterPresenter drives the UI. Most dialogs
 * are built on first request, kept in fields for reuse, and dismissed together in onDestroy. The
 * login field switches between a masked phone number and a plain nick name. At startup a country
 * is chosen from the saved or SIM ISO code, and a coroutine is launched in the presenter's scope.
 */
package ru.seltetia.android.pult.ui.activity

import android.text.InputType
import androidx.appcompat.widget.PopupMenu
import app.support.TaggedAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseMvpActivity
import callbacks.ActivityCallbacks
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import app.common2.ErrorInfo
import app.common2.FeatureGate
import comparators.EntryComparator
import app.coroutines.CoroutineLauncher
import encoding.CountryProvider
import app.nav.MinimalkasBinding
import app.di.AppComponentHolder
import app.picker.LoadingDialog
import app.picker.MessageDialog
import app.picker.PickerDialogController
import app.picker.TextItem
import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.form.AccountStore
import app.form.DialogHelpers as FormHelpers
import insets.InsetsHelper
import app.utils.AppUtils
import app.ui.callbacks.EnterActivityTask
import app.ui.callbacks.EnterClickListener
import app.ui.callbacks.InsetsPaddingListener
import app.coroutines3.EnterLinkCoroutine
import app.coroutines3.LoginType
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import app.mvp.view.EnterView
import app.notification.AppNotificationManager
import app.notification.AppNotificationBuilder
import ownersettings.OwnerSettingsDialog
import ownersettingsactions.OwnerSettingsClickListener
import app.phonemask.format.CountryRegistry
import app.phonemask.format.CountryTemplate
import app.phonemask.format.PhoneMaskWatcher
import app.settings3.CityDepartmentPhone
import pickerbuilder.PickerDialogBuilder
import app.settings.AppSettings
import app.settings4.RegistrationSettings
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.EnterPresenter
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity
import ru.seltetia.android.pult.ui.screens.registration.RegistrationULBirzhaActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText
import sms.SmsRetrieverObserver
import work.scheduling.WindowUtils
import app.callbacks.ResultAdapter
import tgf.pult.design.view.PultButton
import transitions.TransitionManagerHelper
import app.util4.AppHelpers
import app.util4.InputUtils as CodeExtractor
import app.util4.DisplaySettings
import app.maps.util.AppType
import app.lorrabex.coroutines.InputWatcher
import kotlin.jvm.internal.Ref

/**
 * View for EnterPresenter. The dialog fields are nullable because each one is built only the first
 * time its show method runs and is then reused.
 */
class EnterActivity : BaseMvpActivity(3), EnterView, ActivityCallbacks {
    /**
     * Moxy fills this field through EnterActivity$$PresentersBinder, which registers it under the
     * field name "presenter".
     */
    @InjectPresenter
    lateinit var presenter: EnterPresenter
    /**
     * Set in onCreate from the app component. The show* methods post notifications through it,
     * built by appNotificationBuilder, so calling them before onCreate throws.
     */
    private lateinit var appNotificationController: AppNotificationManager
    private lateinit var appNotificationBuilder: AppNotificationBuilder

    /**
     * Assembled field by field in onCreate from views checked by requireView, not produced by an
     * inflate helper.
     */
    lateinit var binding: MinimalkasBinding

    /**
     * Attached once in onCreate. showPolicyText turns it on and off, and showPopup changes its
     * country.
     */
    lateinit var phoneMaskTextWatcher: PhoneMaskWatcher
    /**
     * Created at most once by registerSmsReceiver. onDestroy unregisters its callbackWrapper and
     * ignores any exception from that.
     */
    private var smsReceiver: SmsRetrieverObserver? = null
    private var progressDialog: LoadingDialog? = null
    /**
     * Built in showEnterActivationCodeDialog. fillActivationCode, showErrorCode and
     * setSubmitEnabled do nothing while it is still null.
     */
    var activationCodeDialog: MessageDialog? = null
    /**
     * Built in showSettings. The confirm-policy methods only act on it once it exists.
     */
    var confirmDialog: MessageDialog? = null
    /**
     * Looked up inside confirmDialog each time showSettings runs. showTimer and setProgressVisible
     * write to it and are no-ops until that lookup has happened.
     */
    private var resendView: TextView? = null
    private var resultDialog: MessageDialog? = null
    /**
     * Created by showPickerDialog. showItems and showPhoneChoiceDialogProgress call
     * showPickerDialog first, so it exists before they fill it.
     */
    var countriesDialog: PickerDialogController? = null
    private var pultDisabledDialog: MessageDialog? = null
    private var _regDefinitionDialog: MessageDialog? = null
    private var acceptOwnedDialog: MessageDialog? = null
    var popupMenu: PopupMenu? = null
    private var driverProfileDialog: OwnerSettingsDialog? = null

    companion object {
        /**
         * Request code shared by showNickAndPhone and onActivityResult. The latter refers to it as
         * EnterActivity.requestCode because its parameter has the same name.
         */
        private const val requestCode = 142
    }


    /**
     * Order matters: super first, then window setup, then the views and content, then the
     * listeners, and only then country detection and the coroutine launch, which use presenter and
     * binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge. The InsetsPaddingListener set on the root further down is what keeps
        // the content clear of the system bars.
        WindowUtils.setDecorFitsSystemWindows(window, false)
        // Dark status-bar icons are requested only on API 35 (VANILLA_ICE_CREAM) or newer, and
        // only in day mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && !DisplaySettings.isNightMode(this)) {
            InsetsHelper.setLightStatusBars(window, true)
        }

        val component = AppComponentHolder.getAppComponent()
        appNotificationController = component.alarmProvider.get() as AppNotificationManager
        appNotificationBuilder = AppNotificationBuilder(component.context)

        // Inflated with no parent and not attached, because the root becomes the content view
        // later through setContentView.
        val view = layoutInflater.inflate(R.layout.minimalkas, null, false)

        // Looks up a required child view, failing on the first one the layout lacks
        @Suppress("UNCHECKED_CAST")
        fun <T : View> requireView(id: Int): T {
            // The lookup result is cast without a check. When a view is missing, the exception
            // names the missing resource, so a layout mismatch fails at startup and not later.
            return com.bumptech.glide.d_2.x(view, id) as T?
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(id))
                )
        }

        // content_layout and card_view are only checked for presence and are not kept in the
        // binding.
        requireView<LinearLayout>(R.id.content_layout)
        val registerButton = requireView<PultButton>(R.id.register_button)
        val infoText = requireView<FontableTextView>(R.id.info_text)
        val resendButton = requireView<PultButton>(R.id.resend_button)
        val clearButton = requireView<ImageView>(R.id.clear_button)
        val helpButton = requireView<ImageView>(R.id.help_button)
        val submitButton = requireView<PultButton>(R.id.submit_button)
        requireView<CardView>(R.id.card_view)
        val optionsLayout = requireView<LinearLayout>(R.id.options_layout)
        val viewPhoneNumber = requireView<FixedTextInputEditText>(R.id.view_phone_number)
        val phoneInputLayout = requireView<TextInputLayout>(R.id.phone_input_layout)
        val tabLayout = requireView<TabLayout>(R.id.tab_layout)
        // The layout root must be a ConstraintLayout, or this cast throws.
        val rootLayout = view as ConstraintLayout
        binding = MinimalkasBinding().also {
            it.root = rootLayout
            it.registerButton = registerButton
            it.infoText = infoText
            it.resendButton = resendButton
            it.clearButton = clearButton
            it.helpButton = helpButton
            it.submitButton = submitButton
            it.optionsLayout = optionsLayout
            it.viewPhoneNumber = viewPhoneNumber
            it.phoneInputLayout = phoneInputLayout
            it.tabLayout = tabLayout
        }
        setContentView(binding.root)
        AppUtils.logActivityScreen(this, "EnterActivity")

        // The select argument is true only while the tab list is empty, so the login tab (index 0)
        // starts selected and the nick tab (index 1) does not. showPolicyText relies on these
        // indices.
        binding.tabLayout.addTab(
            binding.tabLayout.newTab().apply { setText(getString(R.string.login_tab)) },
            binding.tabLayout.tabCount == 0
        )
        binding.tabLayout.addTab(
            binding.tabLayout.newTab().apply { setText(getString(R.string.nick_tab)) },
            binding.tabLayout.tabCount == 0
        )
        binding.tabLayout.addOnTabSelectedListener(ResultAdapter(this, 1))
        // The mask watcher is attached before InputWatcher, so it sees each text change first.
        phoneMaskTextWatcher = PhoneMaskWatcher(binding.viewPhoneNumber)
        binding.viewPhoneNumber.addTextChangedListener(InputWatcher(this, 1))

        // The integer picks the action inside EnterClickListener. Here 3 is submit, 4 clear, 5
        // resend, 6 help, 0 info text and 1 register. Code 2 is used for the resend link that
        // showSettings sets up.
        binding.submitButton.setOnClickListener(
            EnterClickListener(this, 3)
        )
        binding.clearButton.setOnClickListener(
            EnterClickListener(this, 4)
        )
        binding.resendButton.setOnClickListener(
            EnterClickListener(
                this,
                5
            )
        )
        binding.helpButton.setOnClickListener(
            EnterClickListener(
                this,
                6
            )
        )
        binding.infoText.setOnClickListener(EnterClickListener(this, 0))
        binding.registerButton.setOnClickListener(EnterClickListener(this, 1))
        // Only the UL_BIRZHA flavor relabels the register button. Every other flavor keeps the
        // layout's text.
        if (BuildVariantConfig.variant == AppFlavor.UL_BIRZHA) {
            binding.registerButton.setText(R.string.register_ul_birzha)
        }
        InsetsHelper.setOnApplyInsetsListener(
            binding.root,
            InsetsPaddingListener(this, 4)
        )

        val intent = intent
        // The extra defaults to false, so only a true value sets the flag. An absent extra never
        // clears a flag the presenter already holds.
        if (intent != null && intent.getBooleanExtra("EXTRA_CONFIRM_POLICY_REQUIRED_BOOL", false)) {
            presenter.confirmPolicyRequired = true
        }

        // try find sim country
        val simIsoCode = AppSettings.authLastCountryCodeIso.getString() ?: CountryProvider.detectSimCountry(this)
        // A Ref.BooleanRef is used so the coroutine can read the flag. It becomes true whenever
        // any ISO code was obtained, even when the registry has no entry for it: for example, a
        // saved code missing from CountryRegistry gives flag true but no showPopup call.
        val simCountryFound = Ref.BooleanRef()
        if (simIsoCode != null) {
            simCountryFound.element = true
            // Routed through the presenter's viewState and not called on this activity directly,
            // so the mask country is set through Moxy's view state.
            CountryRegistry.findByIsoCode(simIsoCode)?.let { presenter.viewState.showPopup(it) }
        }
        val scope = presenter.presenterScope
        // The coroutine receives this activity, the found flag and the presenter. Because it runs
        // in presenterScope, it belongs to the presenter's lifetime, not the activity's.
        CoroutineLauncher.launch(scope, null, null, EnterLinkCoroutine(this, simCountryFound, presenter, null), 3)
    }

    /**
     * Dismisses every cached dialog that exists. Closing the owner-settings dialog and
     * unregistering the SMS receiver are each wrapped in a try so that a failure in either is
     * ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        activationCodeDialog?.dismiss()
        driverProfileDialog?.let {
            try {
                it.dialog?.dismiss()
            } catch (e: Exception) {
            }
        }
        confirmDialog?.dismiss()
        progressDialog?.dismiss()
        resultDialog?.dismiss()
        acceptOwnedDialog?.dismiss()
        pultDisabledDialog?.dismiss()
        countriesDialog?.dismiss()
        _regDefinitionDialog?.dismiss()
        smsReceiver?.let {
            try {
                it.context.unregisterReceiver(it.callbackWrapper)
            } catch (e: Exception) {
            }
        }
    }

    override fun showEnterError() {
        // Animates the options layout appearing. The tag is reset to 0 at the same time.
        TransitionManagerHelper.beginDelayedTransition(binding.root, null)
        binding.optionsLayout.visibility = View.VISIBLE
        binding.optionsLayout.tag = 0
    }

    override fun showEnterProgress() {
        // Turns the submit button's loading state on. showEnterProgressAgain turns it back off.
        binding.submitButton.showLoading()
    }

    override fun showEnterProgressAgain() {
        binding.submitButton.hideLoading()
    }

    /**
     * Enables or disables the activation dialog's negative button. It also resets the positive
     * text to plain OK, which removes any "(code)" suffix left by showErrorCode.
     */
    override fun setSubmitEnabled(enabled: Boolean) {
        activationCodeDialog?.negativeButton?.isEnabled = enabled
        activationCodeDialog?.setPositiveButtonText(getString(R.string.ok))
    }

    override fun showEnterCodeLeft(secondsLeft: Int) {
        appNotificationController.show(
            appNotificationBuilder.buildInfo(
                getString(
                    secondsLeft
                )
            )
        )
    }

    override fun showRegistrationUlBirzha() {
        startActivity(Intent(this, RegistrationULBirzhaActivity::class.java))
    }

    override fun showRegistration() {
        startActivity(Intent(this, RegistrationDriverActivity::class.java))
    }

    override fun showOwnerSettings() {
        // The holder is created once and given this activity as its context.
        if (driverProfileDialog == null) {
            driverProfileDialog = OwnerSettingsDialog().also { it.context = this }
        }
        driverProfileDialog?.let { holder ->
            val context = holder.context
            app.util.AppUtils.logScreen(context, "OwnerSettingsDialog")
            // The dialog is built once, and the checkbox and city field are looked up right after
            // building and cached on the holder.
            if (holder.dialog == null) {
                val messageDialog = MessageDialog(context)
                val dialogBuilder = TaggedAdapter(messageDialog, 5).apply {
                    messageDialog.title = "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438"
                    setContentLayout(R.layout.dialog_owner_settings)
                    setSecondaryButton(R.string.save, OwnerSettingsClickListener(holder, 0))
                    setPrimaryButton(R.string.close, OwnerSettingsClickListener(holder, 1))
                    // autoDismiss is off, so pressing Save or Close does not close the dialog by
                    // itself.
                    messageDialog.autoDismiss = false
                }
                holder.dialog = dialogBuilder.buildDialog()
                holder.checkBox = holder.dialog?.dialog?.findViewById(R.id.cb_our_phone)
                holder.cityInput = holder.dialog?.dialog?.findViewById(R.id.et_work_city)
            }
            // Reloaded from AppSettings on every show, so unsaved edits are discarded. The box is
            // checked only when IS_OUR_PHONE equals 1, and the default 0 leaves it unchecked.
            holder.checkBox?.isChecked = AppSettings.getInt("IS_OUR_PHONE", 0) == 1
            // The city defaults to "spb". The !! throws if AppSettings still returns null.
            holder.cityInput?.setText(AppSettings.getString("WORK_CITY", "spb")!!)
            holder.dialog?.show()
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val presenter = presenter
        // Acts only on the result of the OfertaActivity launch (code 142) when it ends with
        // RESULT_OK. The pending input is passed as both arguments, and nothing happens when it is
        // null. super runs afterwards in every case.
        if (requestCode == EnterActivity.requestCode && resultCode == RESULT_OK) {
            presenter.pendingInput?.let { c -> presenter.submitInput(c, c) }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun focusOnLoginTextField() {
        AppUtils.showKeyboard(binding.viewPhoneNumber)
    }

    override fun showTimer(seconds: Int) {
        // Formats the remaining seconds into the resend link text. It has no effect before
        // showSettings has found that link.
        resendView?.text = getString(R.string.repeat_login_timer_placeholder, seconds.toString())
    }

    override fun showConfirmPolicyIncorrectCode() {
        // Clears the wrong code from the confirm dialog before posting the error notification.
        confirmDialog?.setInputText("")
        appNotificationController.show(
            appNotificationBuilder.build(
                getString(
                    R.string.confirm_code_incorrect
                )
            )
        )
    }

    override fun showErrorCode(code: Int) {
        // Example: code 3 sets the positive button text to "OK (3)", using the localized ok
        // string.
        activationCodeDialog?.setPositiveButtonText("${getString(R.string.ok)} ($code)")
    }

    override fun fillActivationCode(text: String) {
        // Pulls the code out of the incoming text. Only a non-null, non-empty result fills the
        // activation dialog and then clicks its positive button in code, which submits as if the
        // user had pressed it. Nothing happens while the dialog is null.
        CodeExtractor.extractPlateDigits(text)?.let { s ->
            if (s.isNotEmpty()) {
                val activationDialog = activationCodeDialog
                activationDialog?.setInputText(s)
                val message = activationCodeDialog
                message?.let { n ->
                    val positiveButton = n.positiveButton
                    positiveButton?.performClick()
                }
            }
        }
    }

    override fun showIncorrectPhoneError() {
        binding.phoneInputLayout.error = getString(R.string.incorrect_number)
    }

    override fun showIncorrectNickError() {
        binding.phoneInputLayout.error = getString(R.string.incorrect_name)
    }

    override fun showPultDisabledError() {
        // Built once. Its OK button has no listener, so pressing it only uses the dialog's default
        // handling.
        if (pultDisabledDialog == null) {
            val dialogBuilder = TaggedAdapter(MessageDialog(this), 5).apply {
                setTitleRes(R.string.errorPultDisabled)
                setMessageRes(R.string.driver_removed_from_our_service)
                setPrimaryButton(R.string.ok, null)
            }
            pultDisabledDialog = dialogBuilder.buildDialog()
        }
        pultDisabledDialog?.show()
    }

    override fun showNickAndPhone(id: String, url: String) {
        // Opens OfertaActivity with the id and url. Its result comes back to onActivityResult
        // under requestCode 142.
        startActivityForResult(
            Intent(this, OfertaActivity::class.java).putExtra("EXTRA_FROM_ENTER", true)
                .putExtra("EXTRA_ID", id)
                .putExtra("EXTRA_URL", url), requestCode
        )
    }

    override fun showPhoneError(phone: String) {
        // Starts a call to the given number through AppHelpers.
        AppHelpers.shared.callPhone(this, phone)
    }

    override fun showPolicyText(type: LoginType) {
        // PHONE_NUMBER selects tab 0, uses phone input and turns the mask on. Any other type
        // selects tab 1 and uses plain text. Both branches reset the text, so input from the
        // previous mode is not carried over.
        if (type == LoginType.PHONE_NUMBER) {
            binding.tabLayout.getTabAt(0)?.select()
            binding.viewPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE)
            binding.phoneInputLayout.setHint(getString(R.string.phone_number))
            phoneMaskTextWatcher.enabled = true
            phoneMaskTextWatcher.resetText()
        } else {
            binding.tabLayout.getTabAt(1)?.select()
            // The mask is disabled so nick text is not reformatted as a phone number.
            binding.viewPhoneNumber.setInputType(InputType.TYPE_CLASS_TEXT)
            binding.phoneInputLayout.setHint(getString(R.string.enter_nick))
            phoneMaskTextWatcher.enabled = false
            phoneMaskTextWatcher.resetText()
        }
        AppUtils.showKeyboard(binding.viewPhoneNumber)
    }

    override fun showPolicy(login_type: LoginType) {
        // Built only on the first call, so the secondary label chosen from login_type at that time
        // stays the same on later calls, even with a different type.
        if (acceptOwnedDialog == null) {
            val dialogBuilder = TaggedAdapter(MessageDialog(this), 5).apply {
                setSecondaryButton(
                    FormHelpers.applyDimensions(
                        if (login_type == LoginType.NICK_NAME) R.string.incorrect_name else R.string.incorrect_number,
                        this,
                        R.string.wait_for_owner_title,
                        R.string.set_password
                    ), EnterActivityTask(this@EnterActivity, 0)
                )
                setPrimaryButton(R.string.close, null)
            }
            acceptOwnedDialog = dialogBuilder.buildDialog()
        }
        acceptOwnedDialog?.show()
    }

    override fun showPhoneChoiceError(error: String?) {
        // The dialog is built once, but its message is replaced on every call. A non-empty error
        // text is shown as given, while null or "" falls back to notExistError.
        if (_regDefinitionDialog == null) {
            val dialogBuilder = TaggedAdapter(MessageDialog(this), 5).apply {
                setSecondaryButton(
                    FormHelpers.applyDimensions(
                        R.string.errorPultDisabled,
                        this,
                        R.string.notExistError,
                        R.string.support
                    ), EnterActivityTask(this@EnterActivity, 2)
                )
                setPrimaryButton(R.string.ok, null)
            }
            _regDefinitionDialog = dialogBuilder.buildDialog()
        }
        if (error != null && error.isNotEmpty()) {
            _regDefinitionDialog?.setMessageText(error)
        } else {
            _regDefinitionDialog?.setMessageRes(R.string.notExistError)
        }
        _regDefinitionDialog?.show()
    }

    override fun onEntered() {
        // Finishes this screen and opens MainActivity, passing on the launch intent's data URI.
        finish()
        startActivity(Intent(this, MainActivity::class.java).setData(intent.data))
    }

    override fun hidePhoneChoiceDialog() {
        countriesDialog?.dismiss()
    }

    override fun showPopup(template: CountryTemplate) {
        // The ISO code is also stored in the static PhoneMaskWatcher.lastCountryIso. resetText
        // then re-applies the new country's mask to the field.
        phoneMaskTextWatcher.also {
            it.country = template
            PhoneMaskWatcher.lastCountryIso = template.countryIsoCode
            it.resetText()
        }
    }

    override fun hidePhoneChoiceDialogProgress() {
        // Makes the picker non-cancelable. showPhoneChoiceDialogProgress makes it cancelable
        // again.
        countriesDialog?.setCancelable(false)
    }

    override fun showPhoneChoice(error: ErrorInfo) {
        // error.code is used as a string resource id for the notification text.
        appNotificationController.show(appNotificationBuilder.build(getString(error.code)))
    }

    override fun showItems(phones: ArrayList<*>) {
        // Makes sure the picker exists. Only CityDepartmentPhone elements are kept; they are
        // sorted with EntryComparator(9) and shown by cityName. Elements of any other type are
        // dropped.
        showPickerDialog()
        countriesDialog?.also {
            it.setItems(phones.filterIsInstance<CityDepartmentPhone>().sortedWith(EntryComparator(9))
                .map { p -> TextItem(p.cityName, 6, false) })
        }
        countriesDialog?.adapter?.also {
            // -1 clears any previous selection before the list is redrawn.
            it.selectedId = -1
            it.notifyDataSetChanged()
        }
    }

    override fun showPhoneChoiceDialogProgress() {
        showPickerDialog()
        countriesDialog?.also {
            // Shows an empty list while loading and lets the user cancel.
            it.setItems(emptyList<Any>())
            it.setCancelable(true)
        }
    }

    override fun showRegistrationError(error: Int) {
        appNotificationController.show(appNotificationBuilder.build(getString(error)))
    }

    override fun showMessage(messageRes: Int) {
        appNotificationController.show(appNotificationBuilder.buildInfo(getString(messageRes)))
    }

    /**
     * The first call builds and shows the dialog. Later calls update the title and text and call
     * show only if the dialog is not already showing.
     */
    override fun showEnterResult(title: Int, text: String) {
        val dialog = resultDialog
        if (dialog == null) {
            val dialogBuilder = TaggedAdapter(MessageDialog(this), 5).apply {
                setTitleRes(title)
                setMessage(text)
                setSecondaryButton(R.string.ok, null)
            }
            resultDialog = dialogBuilder.buildDialog()
            resultDialog?.show()
        } else {
            dialog.setTitleRes(title)
            resultDialog?.setMessageText(text)
            if (resultDialog?.isShowing() != true) {
                resultDialog?.show()
            }
        }
    }

    override fun showConfirmPolicyDialog() {
        // Dismisses the confirm dialog if it was built.
        confirmDialog?.dismiss()
    }

    override fun showConfirmPolicyDialogProgress() {
        // Hides the confirm dialog's container. showConfirmPolicyDialogProgressRetry shows it
        // again.
        confirmDialog?.setContainerVisible(false)
    }

    override fun showConfirmPolicyDialogProgressRetry() {
        confirmDialog?.setContainerVisible(true)
    }

    override fun showSettingsLoadProgress() {
        // Dismisses the loading dialog if one exists. showLoadSettingsProgress builds it on first
        // use and shows the loading message.
        progressDialog?.dismiss()
    }

    override fun showLoadSettingsProgress() {
        if (progressDialog == null) {
            progressDialog = LoadingDialog(this, null)
        }
        progressDialog?.showMessage(R.string.loading)
    }

    override fun showSettings(appType: AppType?) {
        // The confirm dialog with its code-entry layout is built once, with autoDismiss and
        // focusable turned off.
        if (confirmDialog == null) {
            val messageDialog = MessageDialog(this)
            val dialogBuilder = TaggedAdapter(messageDialog, 5).apply {
                setTitleRes(R.string.confirm_title)
                setMessageRes(R.string.policyMessage)
                setContentLayout(R.layout.dialog_enter_confirm_code)
                messageDialog.autoDismiss = false
                messageDialog.focusable = false
                setSecondaryButton(
                    R.string.confirm,
                    EnterActivityTask(this@EnterActivity, 3)
                )
                TaggedAdapter.resetInputState(this)
            }
            confirmDialog = dialogBuilder.buildDialog()
        }
        // The resend link is looked up again and its listener (code 2) is attached on every call,
        // so resendView always points at this dialog's view.
        resendView = confirmDialog?.dialog?.findViewById(R.id.tv_send_code_again)
        resendView?.setOnClickListener(
            EnterClickListener(
                this,
                2
            )
        )
        // The agreement text gets the vehicle type from appType, or null when appType is null.
        confirmDialog?.dialog?.findViewById<TextView>(R.id.tv_policy)?.also {
            FeatureGate.setupAgreementText(
                it,
                if (appType != null) appType.vehicleType else null
            )
        }
        confirmDialog?.show()
    }

    override fun showEnterActivationCodeDialog() {
        // The dialog is built once, with Reset using task code 4 and OK using task code 5.
        if (activationCodeDialog == null) {
            val messageDialog = MessageDialog(this)
            val dialogBuilder = TaggedAdapter(messageDialog, 5).apply {
                setTitleRes(R.string.confirm_title)
                setMessageRes(R.string.enter_confirm_code_for_reset_password)
                messageDialog.autoDismiss = false
                messageDialog.focusable = false
                setSecondaryButton(
                    R.string.reset,
                    EnterActivityTask(this@EnterActivity, 4)
                )
                setPrimaryButton(
                    R.string.ok,
                    EnterActivityTask(this@EnterActivity, 5)
                )
                TaggedAdapter.resetInputState(this)
            }
            activationCodeDialog = dialogBuilder.buildDialog()
        }
        // Cleared on every show, so a code from an earlier attempt is not left in the field.
        activationCodeDialog?.setInputText("")
        activationCodeDialog?.show()
    }

    override fun showEnterActivationCodeDialogAgain() {
        activationCodeDialog?.dismiss()
    }

    fun showPickerDialog() {
        // The controller and builder are created once, with Refresh using task code 1.
        // refreshDialog runs on every call.
        if (countriesDialog == null) {
            val controller = PickerDialogController(this)
            val builder = PickerDialogBuilder(controller, 8).apply {
                setDialogTitle(R.string.choice)
                controller.dialogWrapper.setPrimaryButton(R.string.close, null)
                setPositiveButton(
                    R.string.refresh,
                    EnterActivityTask(this@EnterActivity, 1)
                )
            }
            countriesDialog = builder.build()
        }
        countriesDialog?.refreshDialog()
    }

    override fun registerSmsReceiver() {
        // Runs only once. Later calls see an existing observer and do not start the retriever
        // again.
        if (smsReceiver == null) {
            smsReceiver = SmsRetrieverObserver(this, this).also { smsRetrieverObserver ->
                smsRetrieverObserver.startSmsRetriever2()
            }
        }
    }

    override fun showConnectionError() {
        // Unlike the other dialogs, this one is built fresh on every call and not cached, so
        // repeated calls create separate dialogs.
        val messageDialog = MessageDialog(this)
        TaggedAdapter(messageDialog, 5).also {
            messageDialog.title = getString(R.string.noConnectionTitle)
            it.setMessage(getString(R.string.noConnection))
            it.buildDialog()?.show()
        }
    }

    override fun hideKeyboard() {
        AppUtils.hideKeyboard(this)
    }

    override fun onResume() {
        super.onResume()
        // The info text shows only when the driver application was sent and at least one account
        // is stored. The register button shows only when the application was not sent. Example:
        // sent with no accounts hides both.
        presenter.registrationPrefs.also { prefs ->
            val driverApplicationStarted = prefs.driverApplicationSent
            binding.infoText.visibility = if (AccountStore.getAll().isNotEmpty() && driverApplicationStarted
            ) View.VISIBLE else View.GONE
            binding.registerButton.visibility =
                if (!driverApplicationStarted) View.VISIBLE else View.GONE
        }
    }

    override fun showApplicationSent() {
        // An application was already sent: registration is no longer offered, the info text is.
        binding.registerButton.visibility = View.GONE
        binding.infoText.visibility = View.VISIBLE
    }

    override fun setErrorText(text: String?) {
        // null clears the field's error, and any other value replaces it.
        binding.phoneInputLayout.error = text
    }

    override fun clearEnteredLogin() {
        binding.viewPhoneNumber.setText("")
    }

    override fun setProgressVisible(visible: Boolean) {
        // Enables the resend link when visible is true and disables it otherwise. In both cases it
        // replaces the countdown text with the resend prompt.
        resendView?.also {
            it.isEnabled = visible
            it.text = getString(R.string.repeat_send_activation_code)
        }
    }

}
