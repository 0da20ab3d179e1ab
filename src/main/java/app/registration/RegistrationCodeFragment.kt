/*
 * Runs the phone step of driver registration: it inflates the layout, checks that every required
 * view is present and wraps them in a PushPreviewDialog binding, then wires click and text
 * listeners to it. On a fresh start it detects the country for the phone mask and asks the Google
 * Identity API for a phone number hint, and the chosen number comes back through intentLauncher
 * into the phone field. requestSmsCode validates the digits and hands the request to the host
 * activity's presenter under a throttle. It then starts one SmsRetrieverObserver, and
 * onDestroyView unregisters that observer and dismisses any open dialogs.
 */
package app.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.app.PendingIntent
import androidx.activity.result.contract.ActivityResultContracts
import identity.PhoneNumberHintLauncher
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import callbacks.ActivityCallbacks
import app.common2.FeatureGate
import app.coroutines.CoroutineLauncher
import app.coroutines3.DispatchingSuspendLambda
import app.ui.dispatch.ActionDispatcher
import app.maps.util.AppType
import app.phonemask.format.PhoneFormat
import app.phonemask.format.PhoneMaskWatcher
import app.picker.MessageDialog
import app.playback.PlaybackController
import app.ui2.PushPreviewDialog
import app.dispatch.CallbackAdapter as TaskListener
import app.util4.InputUtils
import app.utils.AppUtils
import com.bumptech.glide.d_2
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.lang.ref.WeakReference
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.edittext.PhoneMaskTextInputEditText
import sms.SmsRetrieverObserver
import tgf.pult.design.view.PultButton
import ui.base.BaseFragment

class RegistrationCodeFragment : BaseFragment(), ActivityCallbacks, PhoneNumberHintLauncher {

    /**
     * Assigned only in onCreateView once every view lookup succeeds; reading it earlier throws
     * UninitializedPropertyAccessException. Its fields are typed loosely, so each use casts them
     * to the concrete view class.
     */
    lateinit var binding: PushPreviewDialog
    /**
     * Built with this fragment for both arguments; onViewCreated reads its fragmentRef to reach
     * the host and passes it to both hint-task listeners.
     */
    val hintRequester: PlaybackController = PlaybackController(this, this)

    /**
     * Stays null until requestSmsCode runs with a context; a non-null value stops a second
     * observer from being started, and onDestroyView resets it.
     */
    var smsReceiver: SmsRetrieverObserver? = null

    /** Shows the phone number hint; the number the driver picks is put into the phone field. */
    override val intentLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        val hintActivity = activity
        // The result can arrive after the fragment was detached or its view destroyed; in that
        // case binding would point at a dead view, so the result is dropped.
        if (hintActivity != null && view != null) {
            try {
                // getPhoneNumberFromIntent can throw when the result carries no number, for
                // example when the picker is dismissed; the catch only logs, so the phone field
                // keeps its text.
                val phone = Identity.getSignInClient(hintActivity).getPhoneNumberFromIntent(result.data)
                (binding.actionButton as PhoneMaskTextInputEditText).setText(phone)
            } catch (e: Exception) {
                AppUtils.log("IdentityPhoneNumber", "Phone Number Hint failed")
            }
        }
    }

    /**
     * Either dialog may be null; onDestroyView dismisses whichever one is set, together with the
     * view.
     */
    var loadingDialog: MessageDialog? = null
    var errorDialog: MessageDialog? = null

    /**
     * Created in onViewCreated around the phone field, so requestSmsCode, which reads rawDigits
     * from it, must not run before then.
     */
    lateinit var phoneMaskTextWatcher: PhoneMaskWatcher

    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "RegistrationCodeFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The safe cast means a different host activity just skips the title instead of crashing.
        val activity = activity as? RegistrationDriverActivity
        activity?.supportActionBar?.setTitle(R.string.registration_title)

        val view = inflater.inflate(R.layout.fragment_registration_code, container, false)
        // missingId is moved to each id just before that id's lookup. The first lookup that
        // returns null falls through to the throw with that id, and no later view is looked up.
        var missingId = 2131362812
        val acceptPolicyView = d_2.x(view, 2131362812) as FontableTextView?
        if (acceptPolicyView != null) {
            missingId = 2131362846
            val firstButton = d_2.x(view, 2131362846) as PultButton?
            if (firstButton != null) {
                missingId = 2131362910
                val secondButton = d_2.x(view, 2131362910) as PultButton?
                if (secondButton != null) {
                    missingId = 2131363049
                    val codeEdit = d_2.x(view, 2131363049) as TextInputEditText?
                    if (codeEdit != null) {
                        missingId = 2131363059
                        val phoneEdit = d_2.x(view, 2131363059) as PhoneMaskTextInputEditText?
                        if (phoneEdit != null) {
                            missingId = 2131363342
                            val firstLayout = d_2.x(view, 2131363342) as TextInputLayout?
                            if (firstLayout != null) {
                                missingId = 2131363343
                                val secondLayout = d_2.x(view, 2131363343) as TextInputLayout?
                                if (secondLayout != null) {
                                    // The layout root must be a ScrollView; any other root makes
                                    // this cast throw ClassCastException.
                                    val root = view as ScrollView
                                    binding = PushPreviewDialog(
                                        root, acceptPolicyView, firstButton, secondButton,
                                        codeEdit, phoneEdit, firstLayout, secondLayout
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name, which makes the message
        // readable.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadingDialog?.dismiss()
        errorDialog?.dismiss()

        // unregisterReceiver throws when the receiver is not registered; the empty catch swallows
        // that and any other failure so teardown finishes.
        smsReceiver?.let {
            try {
                it.context.unregisterReceiver(it.callbackWrapper)
            } catch (e: Exception) { }
        }
        // Clearing the field lets a later requestSmsCode, after the view is recreated, register a
        // fresh observer.
        smsReceiver = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Rebuilt on every view creation, including after a restore, because the phone field is a
        // new view each time.
        phoneMaskTextWatcher = PhoneMaskWatcher(binding.actionButton as PhoneMaskTextInputEditText)
        // savedInstanceState is null only on the first creation. After recreation, country
        // detection and the hint picker are skipped, so restored input is not overwritten and the
        // picker does not open again.
        if (savedInstanceState == null) {
            phoneMaskTextWatcher.detectCountry(view.context)

            // Ask Play services for a phone number hint on behalf of the hosting screen
            val hostFragment = (hintRequester.fragmentRef as WeakReference<*>?)?.get() as Fragment?
            val hintActivity = hostFragment?.activity
            // The hint is requested only while the fragment held by hintRequester still exists and
            // is attached to an activity.
            if (hintActivity != null) {
                val request = GetPhoneNumberHintIntentRequest.builder().build()
                val task = Identity.getSignInClient(hintActivity).getPhoneNumberHintIntent(request)
                // Success and failure of the hint task go to separate listeners built around
                // hintRequester; the integer arguments are read inside those classes.
                task.addOnSuccessListener(TaskListener<PendingIntent>(ActionDispatcher(hintRequester, 5), 0))
                task.addOnFailureListener(TaskListener<PendingIntent>(hintRequester, 30))
            }
        }

        (binding.titleView as PultButton).setOnClickListener(RegistrationClickListener(this, 0))

        (binding.target as PultButton).setOnClickListener(RegistrationClickListener(this, 1))

        (binding.actionButton as PhoneMaskTextInputEditText)
            .addTextChangedListener(ClearErrorWatcher(this, 0))

        (binding.subtitleView as TextInputEditText)
            .addTextChangedListener(ClearErrorWatcher(this, 1))

        // The keyboard opens on the phone field, so input starts there.
        AppUtils.showKeyboard(binding.actionButton as PhoneMaskTextInputEditText)

        // service is null when there are no arguments or no parcelable under "arg_service";
        // setupAgreementText then gets a null vehicleType.
        val service = arguments?.let {
            AppUtils.getParcelableCompat(it, "arg_service", AppType::class.java) as AppType?
        }
        FeatureGate.setupAgreementText(binding.host as FontableTextView, service?.vehicleType)
    }

    /**
     * resend set to true skips the timeout check in the throttle and cancels the presenter's
     * timerJob before the new request.
     */
    fun requestSmsCode(resend: Boolean) {
        // rawDigits is reduced to digits only, so mask characters never reach validation or the
        // request.
        val phoneDigits = InputUtils.digitsOnly(phoneMaskTextWatcher.rawDigits)
        // On an invalid number validatePhone has already shown the error. The method returns
        // before any request, and no SMS observer is started.
        if (!validatePhone(phoneDigits)) return

        val masterActivity = activity as? RegistrationDriverActivity
        if (masterActivity != null) {
            // The log argument is the digits and the flag joined by a space, e.g. "12345 true".
            val arg = "${phoneDigits}" + " " + resend
            AppUtils.log(
                "RegistrationActivity", "on_sms_code_requested $arg"
            )
            val presenter = masterActivity.presenter
            // This is a throttle. A request starts only when none is in flight and either
            // codeTimeout seconds have passed since lastCodeRequestTime or this is a resend. For
            // example, with a 90-second timeout, a plain request 30 seconds after the last one is
            // ignored.
            if (!presenter.isCodeRequested &&
                (System.currentTimeMillis() - presenter.lastCodeRequestTime >= presenter.codeTimeout * 1000L || resend)
            ) {
                // The flag is set before the launch, so a second call during the request fails the
                // !isCodeRequested check.
                presenter.isCodeRequested = true
                if (resend) {
                    presenter.timerJob?.cancel(null)
                }
                val codeRequestJob = presenter.requestJob
                // Even when the throttle passes, a new job starts only if no earlier requestJob is
                // still active, so two requests never run at once.
                if (codeRequestJob == null || !codeRequestJob.isActive) {
                    presenter.requestJob = CoroutineLauncher.launch(
                        presenter.presenterScope, null, null,
                        DispatchingSuspendLambda(presenter, phoneDigits, null, 25), 3
                    )
                }
            }
        }

        // The observer starts whether or not the presenter admitted a request, and even when the
        // host is not RegistrationDriverActivity. Because smsReceiver stays set, this happens at
        // most once per view.
        val context = context
        if (context != null && smsReceiver == null) {
            smsReceiver = SmsRetrieverObserver(context, this)
            smsReceiver?.startSmsRetriever2()
        }
    }

    /**
     * The received text is reduced by extractPlateDigits. A null or empty result leaves the code
     * field (the TextInputEditText behind subtitleView) unchanged.
     */
    override fun fillActivationCode(text: String) {
        val digits = InputUtils.extractPlateDigits(text)

        if (!digits.isNullOrEmpty()) {
            (binding.subtitleView as TextInputEditText).setText(digits)
        }
    }

    /**
     * On an unknown number this sets the error on the TextInputLayout behind dragMarker and
     * returns false. A valid number returns true without touching that error.
     */
    fun validatePhone(phone: String): Boolean {
        if (!PhoneFormat.isKnownNumber(phone)) {
            (binding.dragMarker as TextInputLayout).error = getString(R.string.error_phone_number)
            return false
        }
        return true
    }

}
