/*
 * Shows the next-day settings view: a radius spinner from 9000 to 30000 m, a passenger-count
 * spinner, a checkbox, an address line with a hint, a message box and dialogs. It implements the
 * view methods the presenter calls to show progress, errors, addresses and results. The enable
 * button and refreshData both go through showAddresses: with no home address it asks the presenter
 * to refresh at once, and otherwise it opens a confirmation dialog whose continue button does the
 * same refresh. An address picked elsewhere comes back through onActivityResult and is stored on
 * the presenter. Loading starts in onViewCreated only when the host activity reports this fragment
 * as current, or later through onStartLoad.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.gruz

import app.adapter.CommonSpinnerAdapter
import app.address2.AddressEntity
import app.dialogs.MessageDialogBuilder as AlertBuilder
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.Spinner
import app.ui.options.BaseFragment
import app.util.AppUtils
import compat.IntentExtras
import app.di.AppComponentHolder
import app.picker.LoadingDialog
import app.picker.MessageDialog
import geo.GeoPoint
import gruzsettings.APSettGruzTomorrowView as GruzTomorrowView
import app.coroutine.PultSettings as AppSettingsHolder
import app.ui.picker.MessageType
import app.sound.ActionPayload as MessageLength
import moxy.presenter.InjectPresenter
import app.settings.AppSettings
import app.settings.PendingKey
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.ap_settings.SelectionSettingsActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import app.coroutine.PultSettings
import app.util4.ToastDuration
import app.util4.Toaster
import app.util4.formatCoordinate
import app.util4.formatDistance

class APSettGruzTomorrowFragment : BaseFragment(), GruzTomorrowView {
    /**
     * Assigned in onCreate; showMessageBoxDetails reads it, so using it before onCreate throws.
     */
    lateinit var pultSettings: PultSettings
    /**
     * Both dialogs are kept so that hideLoading and onDestroyView can dismiss them; the loading
     * dialog is created once and reused.
     */
    var loadingDialog: LoadingDialog? = null
    var messageDialog: MessageDialog? = null

    /**
     * These view references stay null until onCreateView, and every setter goes through ?., so
     * view calls made before then change nothing.
     */
    var spinnerRadius: Spinner? = null
    var spinnerCount: Spinner? = null
    var checkBox: CheckBox? = null
    var addressView: FontableTextView? = null
    var hintView: FontableTextView? = null
    var progressView: View? = null
    var loadingView: View? = null
    var messageBox: MMessageBox? = null

    @InjectPresenter
    lateinit var presenter: APSettGruzTomorrowPresenter

    /** The save action sends the order for tomorrow as the enable button does. */
    override fun refreshData() {
        // With no home address this refreshes straight away instead of showing the confirmation
        // dialog.
        showAddresses()
    }

    override fun onStartLoad() {
        // The presenter may not be injected yet when this is called; in that case nothing loads,
        // and otherwise a load starts only if the presenter reports needsLoad.
        if (this::presenter.isInitialized) {
            val current = presenter
            if (current.needsLoad) {
                current.loadTomorrow()
            }
        }
    }

    override fun showLocation(location: GeoPoint) {
        // The raw coordinates are joined with a comma without rounding, e.g. "55.75,37.61", unlike
        // the formatted value stored in onActivityResult.
        addressView?.text = getString(R.string.location_format, "${location.latitude},${location.longitude}")
        hintView?.setText(R.string.btn_refresh_startzone)
    }

    override fun setSelectedAddress() {
        addressView?.setText(R.string.place_not_set)
        hintView?.setText(R.string.btn_select_place)
    }

    override fun setButtonEnabled(enabled: Boolean) {
        checkBox?.isChecked = enabled
    }

    override fun showSearchResults(radius: Int, isTomorrow: Boolean, handle: Int, pending: String?, address: GeoPoint?) {
        val currentActivity = activity ?: return
        val builder = AlertBuilder(MessageDialog(currentActivity), 5)
        builder.setTitle(R.string.search_results)
        // When the pending text is null or empty, the card falls back to the address coordinates,
        // or to "0,0" when there is no address.
        var card = pending
        if (card.isNullOrEmpty()) {
            // Typed as Number so that it holds either a coordinate or the integer 0, which prints
            // as "0" rather than "0.0".
            val latitude: Number = if (address != null) address.latitude else 0
            val longitude: Number = if (address != null) address.longitude else 0
            card = "$latitude,$longitude"
        }
        val typeStringRes: Int = if (isTomorrow) R.string.for_tomorrow else R.string.for_today
        // Radius is shown in km by integer division: 12000 shows 12, and 10500 shows 10.
        val message = getString(R.string.result_page, card, getString(typeStringRes), handle, radius / 1000)
        builder.setMessage(message)
        builder.setPrimaryButton(R.string.continue_btn) { onPositiveClick() }
        builder.setSecondaryButton(R.string.cancel, null)
        val dialog = builder.build()
        // Stored so that onDestroyView can dismiss it; the ?. below shows nothing when build
        // returns null.
        messageDialog = dialog
        dialog?.showDialog()
    }

    override fun selectRadius(radius: Int) {
        val current = spinnerRadius?.selectedItemPosition ?: -1
        // Radius options start at 9000 m and go up in 3000 m steps
        val position = (radius - 9000) / 3000
        // When there is no spinner, current is -1 and setSelection on the null spinner does
        // nothing.
        if (current != position) {
            spinnerRadius?.setSelection(if (position < 0) 0 else position)
        }
    }

    override fun setCurrentStep(step: Int) {
        var stepToSelect = step
        val adapter = spinnerCount?.adapter as? CommonSpinnerAdapter
        if (adapter != null) {
            // The count list has maxPassengers + 1 items, so with 4 passengers a step of 5 or -1
            // selects 0; if the adapter is missing or of another type, nothing is selected.
            if (step < 0 || step >= adapter.count) {
                stepToSelect = 0
            }
            spinnerCount?.setSelection(stepToSelect)
        }
    }

    override fun showAddresses() {
        val current = presenter
        if (current.homeAddress == null) {
            current.refreshTomorrow(true)
            return
        }
        // The call goes through the presenter's view state rather than straight to this fragment,
        // passing count as the handle and actionMessage as the pending text shown on the card.
        current.viewState.showSearchResults(
                current.radius,
                current.isTomorrow,
                current.count,
                current.actionMessage,
                current.homeAddress)
    }

    override fun showProgress() {
        loadingView?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        loadingView?.visibility = View.GONE
    }

    override fun showError(error: String) {
        // requireContext throws if the fragment is detached when an error arrives.
        Toaster.showError(requireContext(), error)
    }

    override fun showWarning(address: String) {
        addressView?.text = address
        hintView?.setText(R.string.btn_refresh_startzone)
    }

    override fun hideMessageBox() {
        messageBox?.hide()
    }

    override fun showMessageBox() {
        messageBox?.showState(MessageType.CONNECTION_ERROR)
    }

    override fun onScreenOpened() {
        AppUtils.logScreen(this, "APSettGruzTomorrowFragment")
    }

    override fun showAddressNotSelectedError() {
        Toaster.showResource(requireContext(), R.string.error_go_home_address_required, ToastDuration.SHORT, MessageLength.SHORT)
    }

    override fun showProgressLayout() {
        progressView?.visibility = View.VISIBLE
    }

    override fun hideProgressLayout() {
        progressView?.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results are ignored; a null or missing address clears
        // homeAddress and actionMessage and shows the "not set" text.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            val address = if (data != null) IntentExtras.getParcelable(data, "EXTRA_ADDRESS", AddressEntity::class.java) else null
            val current = presenter
            current.homeAddress = address?.point
            var title: String? = null
            if (address != null) {
                title = address.buildTitle(false)
                // With no built title, the title falls back to a string resource looked up through
                // the returned context, or to the literal when no context is returned.
                if (title == null) {
                    val context = com.bumptech.glide.c_2.f()
                    title = context?.getString(2131952076) ?: "\u041a\u043e\u043e\u0440\u0434\u0438\u043d\u0430\u0442\u044b \u0442\u043e\u0447\u043a\u0438"
                }
            }
            current.actionMessage = title
            // With a location and a non-empty title, the title is shown and saved with the
            // formatted coordinates; with an empty title, only the raw point is shown; with no
            // location, the "not set" text is shown even though homeAddress was set to the
            // address's point.
            if (address != null && address.hasLocation()) {
                val point = address.point
                val message = current.actionMessage
                if (!message.isNullOrEmpty()) {
                    current.viewState.showWarning(message)
                    val key = PendingKey.LAST_RESERVATION_ADDRESS
                    // The stored entry is deleted before the new one is written under the same
                    // key.
                    AppUtils.deleteTemporaryData(key, null)
                    val value = "${point.latitude.formatCoordinate()},${point.longitude.formatCoordinate()}"
                    AppUtils.putTemporaryValue(key, value, message)
                    return
                }
                current.viewState.showLocation(point)
                return
            }
            current.viewState.setSelectedAddress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken in onCreate, so it is ready before onCreateView and any message-box call.
        pultSettings = AppComponentHolder.get().pultSettingsProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.f_ap_sett_gruz_tomorrow, container, false)
        progressView = view.findViewById(R.id.lay_progress)
        loadingView = view.findViewById(R.id.lay_loading)
        messageBox = view.findViewById(R.id.message_box)
        spinnerRadius = view.findViewById(R.id.spinner_radius)
        spinnerCount = view.findViewById(R.id.spinner_count)
        checkBox = view.findViewById(R.id.check_box_ban_orders)
        addressView = view.findViewById(R.id.text_view_address)
        hintView = view.findViewById(R.id.text_view_hint)

        view.findViewById<View>(R.id.btn_enable).setOnClickListener { showAddresses() }
        view.findViewById<View>(R.id.btn_negate).setOnClickListener { onNegativeClick() }

        // Radius adapter/spinner
        val adapter = CommonSpinnerAdapter(inflater.context)
        // Gives 8 items, for 9000, 12000 and so on up to 30000, at indexes 0 to 7; selectRadius
        // maps radii to these indexes with the same start and step.
        val items = (9000..30000 step 3000).map { inflater.context.formatDistance(it) }
        adapter.setItems(items)
        spinnerRadius?.adapter = adapter
        spinnerRadius?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onRadiusSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Count adapter/spinner
        val countAdapter = CommonSpinnerAdapter(inflater.context)
        // The car class is matched by the stored type id, which defaults to -1 when unset; no
        // match or no settings gives 2 passengers, and the value is capped at 15.
        val autoType = AppSettings.getInt("DRIVER_AUTO_TYPE", -1)
        val carClass = AppSettingsHolder.instance?.currentSettings()?.carClasses?.firstOrNull { it.id == autoType }
        val maxPassengers = carClass?.passengers ?: 2
        // The list is inclusive of both ends, so a limit of 4 gives "0" to "4", five items.
        val passengerItems = (0..minOf(maxPassengers, 15)).map { it.toString() }
        countAdapter.setItems(passengerItems)
        spinnerCount?.adapter = countAdapter
        spinnerCount?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onCountSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        checkBox?.setOnCheckedChangeListener { _, checked -> onCheckedChanged(checked) }

        messageBox?.setOnActionClickListener { onActionClick() }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here keeps both dialogs from staying on screen after the view is gone.
        loadingDialog?.dismiss()
        messageDialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val selectionActivity = activity as? SelectionSettingsActivity
        // When another fragment is current or the host is another activity, no load starts here,
        // and onStartLoad must be called later.
        if (selectionActivity != null && selectionActivity.isCurrentFragment(this)) {
            onStartLoad()
        }
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showLoading() {
        // hideLoading only dismisses the dialog, so later calls reuse the same instance.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(requireContext(), null)
        }
        loadingDialog?.showMessage(R.string.loading)
    }

    override fun showSavedToast() {
        val dest = activity ?: return
        Toaster.showToast(dest, R.string.save_sucess_please_update_again, ToastDuration.SHORT)
    }

    override fun showMessageBoxDetails() {
        messageBox?.apply {
            // The custom message must be put before showState(CUSTOM) so that the state shows it;
            // the text includes the contact info from the current settings.
            putMessage(
                    MessageType.CUSTOM,
                    getString(R.string.condition_sticker),
                    getString(R.string.error_tomorrow_load_message, pultSettings.currentSettings().contactInfo))
        }
        messageBox?.showState(MessageType.CUSTOM)
    }

    private fun onPositiveClick() {
        // Continue in the confirmation dialog asks for the same refresh that showAddresses
        // requests when no address is set.
        presenter.refreshTomorrow(true)
    }

    private fun onNegativeClick() {}

    // Retry after a connection error
    private fun onActionClick() {
        presenter.loadTomorrow()
    }

    private fun onRadiusSelected(position: Int) {}
    private fun onCountSelected(position: Int) {}
    private fun onCheckedChanged(isChecked: Boolean) {}
}
