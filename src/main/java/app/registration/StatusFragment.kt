/*
 * Shows where a driver or auto registration stands and offers the action that fits it. The status
 * comes from the presenter of the host, either RegistrationDriverActivity or
 * RegistrationAutoActivity. updateStatusUi turns it into an image, a title, a hint, an action
 * button and a check panel, and gives each button an ActionClickListener that calls back into this
 * fragment or the host. It runs from both onViewCreated and onResume but redraws only when the
 * status or the registration-passed setting has changed since the last draw. prefs must be set in
 * onCreate before either call.
 */
package app.registration

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.camera.ButtonsBinding
import app.driver.registration.RegistrationStatus
import app.form.DriverRegistrationForm
import app.settings4.RegistrationSettings
import app.di.AppComponentHolder
import app.util.AppUtils
import app.maps.util.AppType
import com.google.android.material.button.MaterialButton
import ru.seltetia.android.pult.ui.screens.registration.RegistrationAutoActivity
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import tgf.pult.design.view.PultButton
import app.bindings.ActivityNewMotivationBinding
import ru.seltetia.android.pult.R

class StatusFragment : RegistrationBaseFragment() {

    /**
     * Set in onCreate and read by updateStatusUi, so updateStatusUi must not run before onCreate.
     */
    lateinit var prefs: RegistrationSettings

    /**
     * Filled in onCreateView and cleared in onDestroyView. Every view update goes through safe
     * calls, so updates are skipped while it is null.
     */
    var binding: ActivityNewMotivationBinding? = null

    /**
     * Title color for statuses that need the user to act. successColor marks NEED_FULL_CHECK, and
     * warningColor marks every status that reaches the last branch of updateStatusUi.
     */
    val errorColor = Color.parseColor("#f44336")
    val successColor = Color.parseColor("#33B885")
    val warningColor = Color.parseColor("#DD8A3B")

    /**
     * The status and setting value from the last redraw. updateStatusUi compares against them to
     * skip repeated drawing.
     */
    var status: RegistrationStatus? = null
    var lastPrefValue: Boolean? = null

    /**
     * Reads the status from a driver host's presenter and falls back to an auto host's presenter;
     * with neither, the status is null. For example, if onViewCreated draws NEED_DATA and onResume
     * then sees NEED_DATA with the same setting, it returns without touching the views.
     */
    fun updateStatusUi() {
        val driverActivity = activity as? RegistrationDriverActivity
        val registrationStatus =
            driverActivity?.presenter?.registrationStatus ?: (activity as? RegistrationAutoActivity)?.presenter?.status

        // registrationPassed chooses the button and hint texts, and a change in it alone is enough
        // to force a redraw.
        val isFromMenu = prefs.registrationPassed
        if (registrationStatus != status || lastPrefValue != isFromMenu) {
            status = registrationStatus
            lastPrefValue = isFromMenu

            val isDriver = activity is RegistrationDriverActivity
            (binding?.statusHint as FontableTextView?)?.visibility = View.GONE
            when (registrationStatus) {
                RegistrationStatus.NOT_REGISTERED -> {
                    (binding?.statusImage as ImageView?)?.setImageResource(if (isDriver) R.drawable.ic_passport_next else R.drawable.ic_info_next)
                    (binding?.statusTitle as FontableTextView?)?.setText(if (isDriver) ru.seltetia.android.pult.R.string.pult_not_registered else ru.seltetia.android.pult.R.string.pult_auto_not_registered)
                    (binding?.statusTitle as FontableTextView?)?.setTextColor(errorColor)
                }

                RegistrationStatus.NEED_DATA -> {
                    (binding?.statusImage as ImageView?)?.setImageResource(if (isDriver) R.drawable.ic_passport_next else R.drawable.ic_info_next)
                    (binding?.statusTitle as FontableTextView?)?.setText(ru.seltetia.android.pult.R.string.pult_remained_to_fill_form)
                    (binding?.statusTitle as FontableTextView?)?.setTextColor(errorColor)
                }

                RegistrationStatus.NEED_FULL_CHECK -> {
                    (binding?.statusImage as ImageView?)?.setImageResource(if (isDriver) R.drawable.ic_passport_drawer else R.drawable.ic_info)
                    (binding?.statusTitle as FontableTextView?)?.setText(if (isDriver) ru.seltetia.android.pult.R.string.pult_remained_to_full_check else ru.seltetia.android.pult.R.string.pult_auto_remained_to_full_check)
                    (binding?.statusTitle as FontableTextView?)?.setTextColor(successColor)
                }

                else -> {
                    (binding?.statusImage as ImageView?)?.setImageResource(if (isDriver) R.drawable.ic_passport else R.drawable.ic_info_process)
                    (binding?.statusTitle as FontableTextView?)?.setText(if (isDriver) ru.seltetia.android.pult.R.string.pult_on_check else ru.seltetia.android.pult.R.string.pult_auto_on_check)
                    (binding?.statusTitle as FontableTextView?)?.setTextColor(warningColor)
                    (binding?.statusHint as FontableTextView?)?.visibility = View.VISIBLE
                    // This last branch covers every other status, including null, UNKNOWN and
                    // NEED_FIXING. The longer driver hint goes only to a driver who has not passed
                    // registration. An auto host always gets the from-menu text.
                    if (isDriver && !isFromMenu) {
                        (binding?.statusHint as FontableTextView?)?.setText(ru.seltetia.android.pult.R.string.pult_on_check_driver)
                    } else {
                        (binding?.statusHint as FontableTextView?)?.setText(ru.seltetia.android.pult.R.string.pult_on_check_driver_from_menu)
                    }
                }
            }

            when (registrationStatus) {
                // NOT_REGISTERED and NEED_DATA get the fix-data action, id 1, which works for both
                // host types.
                RegistrationStatus.NOT_REGISTERED, RegistrationStatus.NEED_DATA -> {
                    (binding?.actionButton as PultButton?)?.visibility = View.VISIBLE
                    (binding?.actionButton as PultButton?)?.setText(ru.seltetia.android.pult.R.string.pult_fix_data)
                    (binding?.actionButton as PultButton?)?.setOnClickListener(ActionClickListener(this, 1))
                }

                // For an auto host, countryType is always null because the cast fails, so these
                // statuses hide the button there.
                RegistrationStatus.NEED_FULL_CHECK, RegistrationStatus.ON_CHECK, RegistrationStatus.WAITING_FOR_CHECK -> {
                    val countryType =
                        (activity as? RegistrationDriverActivity)?.presenter?.config?.service
                    // The button appears only when the app type is known and listed in
                    // DriverRegistrationForm.supportedServices.
                    if (countryType != null && countryType != AppType.UNKNOWN && DriverRegistrationForm.supportedServices.contains(
                            countryType
                        )
                    ) {
                        (binding?.actionButton as PultButton?)?.visibility = View.VISIBLE
                        (binding?.actionButton as PultButton?)?.setText(if (isFromMenu) ru.seltetia.android.pult.R.string.pult_order_other_taxi else ru.seltetia.android.pult.R.string.pult_select_city_and_service)
                        (binding?.actionButton as PultButton?)?.setOnClickListener(ActionClickListener(this, 2))
                    } else {
                        (binding?.actionButton as PultButton?)?.visibility = View.GONE
                    }
                }

                else -> {
                    (binding?.actionButton as PultButton?)?.visibility = View.GONE
                }
            }

            // The check panel, whose button asks for the status again, shows only for
            // WAITING_FOR_CHECK and NEED_FIXING. The close text then gets id 3, which
            // ActionClickListener treats as finishing the host.
            if (registrationStatus == RegistrationStatus.WAITING_FOR_CHECK || registrationStatus == RegistrationStatus.NEED_FIXING) {
                ((binding?.checkPanel as ButtonsBinding?)?.root as LinearLayout?)?.visibility = View.VISIBLE
            } else {
                ((binding?.checkPanel as ButtonsBinding?)?.root as LinearLayout?)?.visibility = View.GONE
            }

            (binding?.closeText as FontableTextView?)?.setOnClickListener(ActionClickListener(this, 3))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built before any view exists, so updateStatusUi can read it from onViewCreated on.
        prefs = RegistrationSettings(AppComponentHolder.appComponent.appContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The title is set before inflation, and only for a driver host.
        activity.let {
            if (it is RegistrationDriverActivity) {
                it.getSupportActionBar()?.setTitle(ru.seltetia.android.pult.R.string.pult_registration)
            }
        }

        val root = inflater.inflate(R.layout.activity_new_motivation, container, false)

        // Each required view is looked up by id, and a missing one throws at once, naming its
        // resource.
        val checkButton = root.findViewById<PultButton>(R.id.button_next) ?: throw NullPointerException(
            "Missing required view with ID: ${root.resources.getResourceName(R.id.button_next)}"
        )

        val action = root.findViewById<FontableTextView>(R.id.action) ?: throw NullPointerException(
            "Missing required view with ID: ${root.resources.getResourceName(R.id.action)}"
        )

        val buttonsBinding = root.findViewById<View>(R.id.action_panel) ?: throw NullPointerException(
            "Missing required view with ID: ${root.resources.getResourceName(R.id.action_panel)}"
        )

        // The action panel is bound through ButtonsBinding, whose root and button serve as the
        // check panel.
        val foreground = ButtonsBinding.bind(buttonsBinding)

        val background = root.findViewById<ImageView>(R.id.item_switcher_icon) ?: throw NullPointerException(
            "Missing required view with ID: ${root.resources.getResourceName(R.id.item_switcher_icon)}"
        )

        val title1 = root.findViewById<FontableTextView>(R.id.title1) ?: throw NullPointerException(
            "Missing required view with ID: ${root.resources.getResourceName(R.id.title1)}"
        )

        val title2 = root.findViewById<FontableTextView>(R.id.title2) ?: throw NullPointerException(
            "Missing required view with ID: ${root.resources.getResourceName(R.id.title2)}"
        )

        val layout = root as ConstraintLayout
        // Binding fields do not follow the ids: button_next is the action button, action is the
        // close text, item_switcher_icon is the status image, title1 is the hint and title2 is the
        // title.
        binding = ActivityNewMotivationBinding().apply {
            actionButton = checkButton
            closeText = action
            checkPanel = foreground
            statusImage = background
            statusHint = title1
            statusTitle = title2
        }

        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Resetting lastPrefValue to null makes it differ from either Boolean setting, so the next
        // view is fully drawn even when the status has not changed.
        lastPrefValue = null
    }

    override fun onResume() {
        super.onResume()
        // On a first show this runs right after the call in onViewCreated and, with nothing
        // changed, does nothing. After a return to the screen, it picks up a status that changed
        // in the meantime.
        updateStatusUi()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The check panel listener set below is attached once per view, while the other listeners
        // are reattached only on a redraw inside updateStatusUi.
        updateStatusUi()

        ((binding?.checkPanel as ButtonsBinding?)?.button as MaterialButton?)?.setOnClickListener(ActionClickListener(this, 0))

        // Notification permission is asked for only on first creation, not after recreation from
        // saved state. It is also asked only on TIRAMISU and newer, where the permission exists,
        // and only when it is not yet granted. The result goes to the host activity under
        // PERMISSION_NOTIFICATION_REQUEST_CODE.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                view.context, Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            activity?.let {
                ActivityCompat.requestPermissions(
                    it,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    PERMISSION_NOTIFICATION_REQUEST_CODE
                )
            }
        }
    }

    /**
     * The check panel's button asks again for the status of the application under check: the
     * status is forgotten and the host's presenter loads it anew.
     */
    fun onPanelButtonClick() {
        val driverPresenter = (activity as? RegistrationDriverActivity)?.presenter
        if (driverPresenter != null) {
            driverPresenter.registrationStatus = RegistrationStatus.UNKNOWN
            driverPresenter.checkRegistrationStatus()
            // The return keeps the auto branch from running for a driver host; a host of neither
            // type leaves the click without effect.
            return
        }
        (activity as? RegistrationAutoActivity)?.presenter?.let {
            it.status = RegistrationStatus.UNKNOWN
            it.validateAndLoad()
        }
    }

    override fun onBindData() {
        // Logs the screen under the name given here, which differs from the class name.
        AppUtils.logFragmentScreen(this, "RegistrationStatusFragment")
    }
}

/**
 * Request code sent with the notification permission request.
 */
private const val PERMISSION_NOTIFICATION_REQUEST_CODE = 1234
