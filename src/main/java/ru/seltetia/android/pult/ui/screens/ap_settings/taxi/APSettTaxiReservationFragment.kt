/*
 * Shows and edits the taxi reservation settings: pickup address, date, pickup time, a from/to time
 * window, an hour interval and a second interval spinner. onCreateView binds the layout and gives
 * each clickable view and both spinners a listener built from this fragment and a numeric index,
 * so user input leaves the fragment through those listener classes. The date picker hands its
 * result straight to the presenter. The presenter, injected by Moxy, drives the screen back
 * through the ReservationView methods, which set texts, visibility, spinner positions, toasts and
 * dialogs. Dialogs live in fields, most are created once and reused, and all are dismissed when
 * the view is destroyed.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.taxi

import app.address2.AddressEntity
import app.adapter.CommonSpinnerAdapter
import app.ui.options.BaseFragment
import app.dispatch.AndroidCompatUtils
import app.di.AppComponentHolder
import app.picker.LoadingDialog
import app.picker.MessageDialog
import app.geo2.LatLngPoint
import app.form.AppHelpers
import app.ui.picker.MessageType
import app.sound.ActionPayload as MessageLength
import app.events.PendingAction as DatePickedListener
import app.events.ReservationAction
import app.events.ReservationClickListener
import app.events.ReservationSpinnerListener
import app.events.ReservationView
import app.events.TimeSlot
import app.coroutine.PultSettings
import app.settings.PendingKey
import app.support.AddBankCardBinding
import app.dialogs.MessageDialogBuilder
import app.util4.FormatUtils
import app.util4.ToastDuration
import app.util4.Toaster
import app.util.AppUtils
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.ap_settings.SelectionSettingsActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.b_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Spinner

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat

import java.util.Calendar

import moxy.presenter.InjectPresenter

/**
 * Фрагмент настроек предварительного заказа.
 */
class APSettTaxiReservationFragment : BaseFragment(), ReservationView {
    /**
     * Shown by showProgress and hidden by hideProgress.
     */
    @JvmField
    var progressView: View? = null

    /**
     * Covers the content: hideContent makes it visible and showContent removes it.
     */
    var overlayView: View? = null
    
    var messageBox: MMessageBox? = null
    
    /**
     * Kept so selectTime can show the same picker again when the requested time has not changed.
     */
    var timePickerDialog: MaterialTimePicker? = null
    
    var datePickerDialog: MaterialDatePicker<Long>? = null
    
    /**
     * Created on the first showCannotConnectDialog call and kept for later calls.
     */
    var locationDialog: AddBankCardBinding? = null
    
    var waitDialog: LoadingDialog? = null
    
    var confirmDialog: MessageDialog? = null

    var intervalSpinner: Spinner? = null
    
    var timeSpinner: Spinner? = null
    
    var enabledCheckBox: CheckBox? = null

    var dateView: FontableTextView? = null
    
    var pickupTimeView: FontableTextView? = null
    
    var optionsView: View? = null
    
    var fromTimeView: FontableTextView? = null

    var toTimeView: FontableTextView? = null

    /**
     * Адрес подачи.
     */
    var addressView: FontableTextView? = null

    /**
     * Подсказка для ввода адреса подачи.
     */
    var hintView: FontableTextView? = null
    
    /**
     * Set in onCreate and read by showErrorMessageBox for the contact info, so that method must
     * not run before onCreate.
     */
    lateinit var pultSettings: PultSettings

    /**
     * Filled by Moxy through the generated binder, which names this field "presenter".
     */
    @InjectPresenter
    lateinit var presenter: APSettTaxiReservationPresenter

    /**
     * Holds the slot passed to the latest selectTime call, and starts as NOT_NOTIFY_FROM.
     */
    var notifyMode: TimeSlot = TimeSlot.NOT_NOTIFY_FROM

    /**
     * Indices 0 and 2 to 7 go to ReservationClickListener for the views below, and index 1 is used
     * by the time picker's positive button. Each index must stay distinct per control, because the
     * listener is told apart only by it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.aps_taxi_reservation, container, false)
        progressView = v.findViewById<View>(R.id.layer_progress)
        overlayView = v.findViewById<View>(R.id.section_overlay)
        messageBox = v.findViewById<MMessageBox>(R.id.messgeBox)

        addressView = v.findViewById<FontableTextView>(R.id.label_address)
        hintView = v.findViewById<FontableTextView>(R.id.hint_value)
        
        intervalSpinner = v.findViewById<Spinner>(R.id.spinner_time_limit)
        timeSpinner = v.findViewById<Spinner>(R.id.spinner_time_limit2)
        
        dateView = v.findViewById<FontableTextView>(R.id.value_date)
        pickupTimeView = v.findViewById<FontableTextView>(R.id.value_pickup_time)
        optionsView = v.findViewById<View>(R.id.eth_options)
        fromTimeView = v.findViewById<FontableTextView>(R.id.eth_address0_value)
        toTimeView = v.findViewById<FontableTextView>(R.id.eth_address1_value)

        enabledCheckBox = v.findViewById<CheckBox>(R.id.eth_value_enabled)

        v.findViewById<View>(R.id.eth_address0).setOnClickListener(ReservationClickListener(this@APSettTaxiReservationFragment, 0))
        v.findViewById<View>(R.id.eth_location).setOnClickListener(ReservationClickListener(this@APSettTaxiReservationFragment, 2))
        v.findViewById<View>(R.id.eth_pickup_time).setOnClickListener(ReservationClickListener(this@APSettTaxiReservationFragment, 3))

        val intervalAdapter = CommonSpinnerAdapter(inflater.context)
        // 500 to 2000 in steps of 500 gives four items, which is why setHourSelection accepts
        // positions 0 to 3.
        intervalAdapter.items = (500..2000 step 500).map { item ->
            val hours = item / 1000.0
            val wholeHours = hours.toLong()
            // Whole hours print without a fraction: 1000 gives 1.0 and prints "1", while 1500
            // gives 1.5 and prints "1.5" through %s.
            val title: String = if (hours == wholeHours.toDouble())
                String.format("%d", wholeHours)
            else
                String.format("%s", hours)
            getString(R.string.fmt_time_dispatch_hours, title)
        }
        intervalSpinner?.adapter = intervalAdapter
        intervalSpinner?.onItemSelectedListener = ReservationSpinnerListener(this@APSettTaxiReservationFragment, 0)

        val timeAdapter = CommonSpinnerAdapter(inflater.context)
        // Six items come from 10, 20, …, 60, each multiplied by 60, giving 600 through 3600, which
        // are passed to b_2.p.
        timeAdapter.items = (10..60 step 10).map { item -> b_2.p(inflater.context, item * 60) }
        timeSpinner?.adapter = timeAdapter
        timeSpinner?.onItemSelectedListener = ReservationSpinnerListener(this@APSettTaxiReservationFragment, 1)

        dateView?.setOnClickListener(ReservationClickListener(this@APSettTaxiReservationFragment, 4))
        pickupTimeView?.setOnClickListener(ReservationClickListener(this@APSettTaxiReservationFragment, 5))
        fromTimeView?.setOnClickListener(ReservationClickListener(this@APSettTaxiReservationFragment, 6))
        toTimeView?.setOnClickListener(ReservationClickListener(this@APSettTaxiReservationFragment, 7))

        messageBox?.setOnActionClickListener(ReservationAction(this@APSettTaxiReservationFragment, 0))
        return v
    }

    /**
     * Loading starts here only when the host is a SelectionSettingsActivity that reports this
     * fragment as current; otherwise nothing is loaded at this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        if (activity is SelectionSettingsActivity
            && activity.isCurrentFragment(this))
            onStartLoad()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        pultSettings = AppComponentHolder.getAppComponent().pultSettingsProvider.get()
    }

    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "APSettTaxiReservationFragment")
    }

    /**
     * The dialog references stay set after dismissal, so the lazily built dialogs are reused if
     * the view is created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        timePickerDialog?.dismiss()
        datePickerDialog?.dismiss()
        locationDialog?.dismiss()
        waitDialog?.dismiss()
        confirmDialog?.dismiss()
    }

    override fun onStartLoad() {
        // Returns without effect until Moxy has injected the presenter. A load is requested only
        // during working time while reservation is not enabled.
        if (this::presenter.isInitialized) {
            presenter.run {
                if (isWorkingTime && !isReservationEnabled)
                    requestLoad()
            }
        }
    }

    override fun showContent() {
        overlayView?.visibility = View.GONE
    }

    override fun hideContent() {
        overlayView?.visibility = View.VISIBLE
    }

    override fun showMessageBox() {
        // Puts the message box into its EMPTY state.
        messageBox?.showState(MessageType.EMPTY)
    }

    override fun dismissMessageBox() {
        // Shows the CONNECTION_ERROR state; it is hideMessageBox that hides the box.
        messageBox?.showState(MessageType.CONNECTION_ERROR)
    }

    override fun hideMessageBox() {
        messageBox?.hide()
    }

    override fun showSavedMessage() {
        context?.also { Toaster.showSuccess(it, R.string.taxi_reservation_interval_saved, ToastDuration.SHORT) }
    }

    /**
     * Each call dismisses any previous date picker and builds a new one preselected on day. On the
     * positive button, the selection is cast to Long and passed to presenter.applyPickedDate.
     */
    override fun selectDate(day: Long) {
        val constraintsBuilderCompat = CalendarConstraints.Builder()
        // Material 1.4.0 has no setFirstDayOfWeek: the grid starts on the locale's first day (Monday for ru).
        // Days before today, in UTC as the picker counts them, cannot be chosen.
        constraintsBuilderCompat.setValidator(DateValidatorPointForward.from(MaterialDatePicker.todayInUtcMilliseconds()))
        val montsConstr = constraintsBuilderCompat.build()

        datePickerDialog?.dismiss()
        datePickerDialog = MaterialDatePicker.Builder.datePicker()
            .setTitleText(R.string.taxi_reservation_select_date)
            .setSelection(day)
            .setCalendarConstraints(montsConstr)
            .build()
            .also {
                it.addOnPositiveButtonClickListener(DatePickedListener(0) { day: Any? -> presenter.applyPickedDate(day as Long) })
            }
        // Skips showing when this picker's dialog is already on screen.
        if (datePickerDialog?.dialog?.isShowing != true)
            datePickerDialog?.show(parentFragmentManager, "date_picker")
    }

    override fun launchBarriersControl(date: String) {
        dateView?.text = date
    }

    /**
     * s drives the checkbox and the enabled state of both time views together, and the options
     * block is drawn at half opacity when s is false.
     */
    override fun setButtonEnabled(s: Boolean) {
        enabledCheckBox?.isChecked = s
        fromTimeView?.isEnabled = s
        toTimeView?.isEnabled = s
        optionsView?.alpha = if (!s) 0.5f else 1.0f
    }

    /**
     * A position equal to the current selection is ignored. Anything outside 0..3, which are the
     * four interval items, falls back to the first item: -1 or 4 selects 0, and 2 selects 2.
     */
    override fun setHourSelection(position: Int) {
        if (intervalSpinner?.selectedItemPosition == position)
            return

        if (position < 0 || position >= 4)
            intervalSpinner?.setSelection(0)
        else
            intervalSpinner?.setSelection(position)
    }

    override fun showIncorrectDate(from: String, to: String) {
        Toaster.showMessage(
            requireContext(),
            getString(R.string.taxi_reservation_bad_time, from, to),
            ToastDuration.LONG,
            MessageLength.SHORT
        )
    }

    /**
     * Zero and negative positions are ignored, so the spinner keeps its current item: pos 0
     * changes nothing, and pos 3 selects the fourth item.
     */
    override fun setLeftBlockedTime(pos: Int) {
        if (timeSpinner?.selectedItemPosition == pos)
            return
        if (pos > 0)
            timeSpinner?.setSelection(pos)
    }

    override fun refreshData() {
        presenter.checkRequests(true)
    }

    /**
     * The loading dialog is built once and shown again with the confirmation text on later calls.
     */
    override fun showProgressDialog() {
        if (waitDialog == null)
            waitDialog = LoadingDialog(requireContext(), null)
        waitDialog?.show(getString(R.string.message_dispatch_confirmation))
    }

    override fun showConfirmationDialog() {
        // Built only once. If no activity is attached, nothing is built and the show call below
        // does nothing.
        if (confirmDialog == null) {
            activity?.let {
                val builder = MessageDialogBuilder(MessageDialog(it), 5)
                builder.setSecondaryButton(
                    AppHelpers.applyDimensions(
                        R.string.message_change_ticket_data, builder,
                        R.string.message_create_ticket_dispatch, R.string.message_create_ticket_taxi
                    ), ReservationAction(this@APSettTaxiReservationFragment, 1)
                )
                // The Save button gets no listener; only the secondary button, with action index
                // 1, reports back to the fragment.
                builder.setPrimaryButton(R.string.word_save, null)
                confirmDialog = builder.create()
            }
        }
        confirmDialog?.show()
    }

    override fun showError(time: String) {
        // Despite its name, this fills the "to" time view using the taxi_reservation_title format.
        toTimeView?.text = getString(R.string.taxi_reservation_title, time)
    }

    override fun hideProgressDialog() {
        waitDialog?.dismiss()
    }

    override fun showCannotConnectDialog() {
        // The dialog is built once, and the retry action with index 2 is attached again on every
        // call.
        if (locationDialog == null)
            locationDialog = AddBankCardBinding(requireContext())

        locationDialog?.setOnRetryListener(ReservationAction(this@APSettTaxiReservationFragment, 2))
    }

    override fun showSelectedAddress() {
        addressView?.setText(R.string.taxi_reservation_no_address)
        hintView?.setText(R.string.taxi_reservation_address_hint)
    }

    override fun showProgress() {
        progressView?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressView?.visibility = View.GONE
    }

    override fun openChat(time: String) {
        // Fills the "from" time view using the taxi_reservation_save format.
        fromTimeView?.text = getString(R.string.taxi_reservation_save, time)
    }

    override fun showLocation(location: LatLngPoint) {
        // Prints the raw coordinates as "x,y" without the formatting used in onActivityResult.
        addressView?.text = getString(R.string.text_subtitle_stations, "${location.xCoord},${location.yCoord}")
        hintView?.setText(R.string.word_address)
    }

    override fun setSelected(time: String) {
        pickupTimeView?.text = time
    }

    override fun selectTime(what: TimeSlot, hour: Int, minute: Int) {
        notifyMode = what
        // Material 1.4.0 pickers can't be reset to another time, so one at another time is built
        // anew. Negative values are clamped to 0, so -1 opens at 0.
        if (timePickerDialog == null || timePickerDialog?.hour != Math.max(hour, 0) || timePickerDialog?.minute != Math.max(minute, 0)) {
            timePickerDialog = MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_24H)
                .setHour(Math.max(hour, 0))
                .setMinute(Math.max(minute, 0))
                .setInputMode(MaterialTimePicker.INPUT_MODE_KEYBOARD)
                .setTitleText(R.string.activity_settings_reservation_time)
                .build()
                .also { it.addOnPositiveButtonClickListener(ReservationClickListener(this@APSettTaxiReservationFragment, 1)) }
        }
        // Prevents showing a picker whose dialog is already on screen.
        if (timePickerDialog?.dialog?.isShowing != true)
            timePickerDialog?.show(parentFragmentManager, "time_picker")
    }

    override fun showSendTicketDialog(name: String) {
        addressView?.text = name
        hintView?.setText(R.string.word_address)
    }

    override fun showErrorMessageBox() {
        // Fills the custom message with the contact info from the current or default settings,
        // then switches the box to that state.
        messageBox?.putMessage(MessageType.CUSTOM, getString(R.string.text_error_title),
                getString(R.string.text_error_message, pultSettings.settingsOrDefault.contactInfo))
        messageBox?.showState(MessageType.CUSTOM)
    }

    override fun showInfo(error: String) {
        context?.also { Toaster.showError(it, error) }
    }

    /**
     * Only REQUEST_ADDRESS_PICK results are handled, and a result other than RESULT_OK leaves
     * everything unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ADDRESS_PICK -> {
                if (resultCode != Activity.RESULT_OK)
                    return
                // The address comes from the "EXTRA_ADDRESS" parcelable. With no data or no such
                // extra it is null, which leads to the no-address branch.
                val address = data?.let { AndroidCompatUtils.getParcelable(it, "EXTRA_ADDRESS", AddressEntity::class.java) }
                val presenter = presenter
                // An address with a location becomes the presenter's reservation point, which the
                // forced unwraps below rely on being non-null.
                if (address != null && address.hasLocation()) {
                    presenter.reservation = address.location
                    val title = address.buildTitle(false)
                        ?: com.bumptech.glide.c_2.f()?.getString(R.string.text_point_coordinates) ?: "Координаты точки"
                    // An empty title shows the raw coordinates instead of a name.
                    if (title.isEmpty()) {
                        presenter.viewState.showLocation(presenter.reservation!!)
                    } else {
                        presenter.viewState.showSendTicketDialog(title)
                        // The stored value is deleted before the new one is written, so only the
                        // latest address is kept under LAST_RESERVATION_ADDRESS, keyed by the
                        // formatted "x,y" and holding the title.
                        AppUtils.deleteTemporaryData(PendingKey.LAST_RESERVATION_ADDRESS, null)
                        AppUtils.putTemporaryValue(PendingKey.LAST_RESERVATION_ADDRESS, "${FormatUtils.formatCoordinate(presenter.reservation!!.xCoord)},${FormatUtils.formatCoordinate(presenter.reservation!!.yCoord)}", title)
                    }
                } else {
                    // An address without a location, or no address, clears the reservation and
                    // shows the no-address texts.
                    presenter.reservation = null
                    presenter.viewState.showSelectedAddress()
                }
            }
        }
    }

    companion object {
        /**
         * onActivityResult acts only on results carrying this request code.
         */
        private const val REQUEST_ADDRESS_PICK = 13
    }
}
