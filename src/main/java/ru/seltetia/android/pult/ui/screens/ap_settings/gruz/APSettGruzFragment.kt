/*
 * Serves as the Moxy view for APSettGruzPresenter: the presenter pushes state into it through the
 * GruzView callbacks, and each callback only changes the views held in `binding`. `onCreateView`
 * inflates the layout, builds a SettingsBinding from required child views, and wires the spinners,
 * checkboxes, clicks and the options list to listeners constructed with this fragment. `binding`
 * exists only between `onCreateView` and `onDestroyView`, so every view access is a safe call, and
 * a callback arriving without a view does nothing. Saving edited options goes through the
 * presenter's `applyValues` first; `saveSettings` runs only if that returns true.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.gruz

import app.util.AppUtils
import app.adapter.CommonSpinnerAdapter
import app.lorrabex.coroutines.AlertMessage
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.e0
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ExtendedActivity
import app.nav.SettingsBinding
import app.ui.insets.InsetsPaddingFunction as OptionsCallback
import clicks.ViewClickListener
import com.google.android.material.materialswitch.MaterialSwitch
import commands.ActionClickListener
import commands.CheckedChangeListener
import app.view.commands.GruzView
import app.view.commands.MultiLongClickListener
import commands.ResultCallback
import commands.SpinnerSelectListener
import app.coroutine.PultSettings
import app.di3.DeviceUtils
import app.di.AppComponentHolder
import app.picker.LoadingDialog
import app.common2.AppFeature
import app.common2.FeatureGate
import app.ui.picker.MessageType
import moxy.presenter.InjectPresenter
import app.ui.options.BaseSettingsFragment
import app.ui.options.OptionsAdapter
import app.support.AddBankCardBinding
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import app.settings.AppSettings
import app.util4.ToastDuration
import app.util4.FormatUtils
import app.util4.Toaster
import app.apsettings.CarClass
import app.apsettings.Option

class APSettGruzFragment : BaseSettingsFragment<APSettGruzPresenter>(), GruzView {
    /**
     * Registered as a property initializer, so it exists before the fragment is created, as the
     * Activity Result API requires; `showPickAddressActivity` launches it, and its result goes to
     * the ResultCallback built with this fragment and 0.
     */
    private val resultLauncher =
        registerForActivityResult(e0(5), ResultCallback(this, 0))

    /**
     * Assigned in onCreate; onCreateView reads it, so it relies on onCreate having run first.
     */
    private lateinit var pultSettings: PultSettings

    /**
     * Non-null only while a view exists; onDestroyView sets it back to null.
     */
    var binding: SettingsBinding? = null

    private var gruzAdapter: OptionsAdapter? = null

    /**
     * Created on first use in showCannotSaveDialog and then reused; onDestroyView hides it but
     * keeps the instance.
     */
    private var optionsDialog: AddBankCardBinding? = null

    /**
     * Created on first use in showSavingProgress and reused for every later save.
     */
    private var loadingDialog: LoadingDialog? = null

    private var spinnerAdapter: CommonSpinnerAdapter? = null

    /**
     * Filled in by the generated PresenterBinder under the field name "presenter"; createPresenter
     * just returns it.
     */
    @InjectPresenter
    lateinit var presenter: APSettGruzPresenter

    override fun createPresenter(): APSettGruzPresenter = presenter

    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "APSettGruzFragment")
    }

    /**
     * The cast does not convert the map, so callers must pass a HashMap; save only follows when
     * the presenter accepts the values.
     */
    override fun onOptionsSaved(startTimestamp: Int, optionsMap: Map<Int, Boolean>) {
        if (createPresenter().applyValues(startTimestamp, optionsMap as HashMap<Int, Boolean>)) {
            createPresenter().saveSettings()
        }
    }

    override fun showContentVisibility() {
        binding?.scrollContainer?.visibility = View.VISIBLE
    }

    override fun hideContentVisibility() {
        binding?.scrollContainer?.visibility = View.GONE
    }

    override fun setBusy(isBusy: Boolean) {
        binding?.busyCheckBox?.isChecked = isBusy
    }

    override fun setSaveEnabled(enabled: Boolean) {
        binding?.saveCheckBox?.isChecked = enabled
    }

    /**
     * A null message shows fixed strings in both text views, while a non-null one goes into the
     * secondary text with a different fixed primary string.
     */
    override fun showMessage(message: String?) {
        if (message != null) {
            binding?.secondaryText?.text = message
            binding?.primaryText?.setText(2131953084)
        } else {
            binding?.secondaryText?.setText(2131951789)
            binding?.primaryText?.setText(2131953085)
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        binding?.switchView?.isChecked = refreshing
    }

    /**
     * The casts are unchecked, so wrong element types surface only when the adapter reads them;
     * notifyDataSetChanged redraws the whole list.
     */
    override fun showCityLists(classes: List<*>, options: List<*>) {
        @Suppress("UNCHECKED_CAST")
        gruzAdapter?.setItems(classes as List<CarClass>, options as List<Option>)
        gruzAdapter?.notifyDataSetChanged()
    }

    override fun showCannotSaveDialog() {
        if (optionsDialog == null) {
            optionsDialog = AddBankCardBinding(requireContext())
        }
        optionsDialog?.show(ActionClickListener(this, 1))
    }

    override fun updateHomeAddressState() {
        binding?.contentView?.visibility = View.GONE
        binding?.titleText?.visibility = View.GONE
        binding?.footerGroup?.visibility = View.GONE
    }

    override fun resetHomeAddressState() {
        binding?.contentView?.visibility = View.VISIBLE
        binding?.titleText?.visibility = View.VISIBLE
        binding?.footerGroup?.visibility = View.VISIBLE
    }

    override fun refreshData() {
        createPresenter().saveSettings()
    }

    override fun showLoadingProgress() {
        binding?.progressView?.visibility = View.VISIBLE
    }

    override fun hideLoadingProgress() {
        binding?.progressView?.visibility = View.GONE
    }

    override fun showRadiusSelection() {
        binding?.tertiaryText?.visibility = View.VISIBLE
        binding?.endSpinner?.visibility = View.VISIBLE
    }

    override fun hideRadiusSelection() {
        binding?.tertiaryText?.visibility = View.GONE
        binding?.endSpinner?.visibility = View.GONE
    }

    /**
     * Skips negative positions and the already selected one, e.g. selected 2 and position 2 leaves
     * the spinner alone.
     */
    override fun selectRadius(position: Int) {
        val endSpinner: Spinner? = binding?.radiusSpinner
        if (endSpinner != null) {
            val selectionPos = endSpinner.selectedItemPosition
            if (position >= 0 && selectionPos != position) {
                binding?.radiusSpinner?.setSelection(position)
            }
        }
    }

    /**
     * spinnerSize stays -1 when the count spinner has no CommonSpinnerAdapter, and then nothing
     * happens.
     */
    override fun setAddressIndex(index: Int) {
        var spinnerSize = -1
        val spinnerAdapter: CommonSpinnerAdapter? =
            binding?.countSpinner?.adapter as? CommonSpinnerAdapter
        if (spinnerAdapter != null) {
            spinnerSize = spinnerAdapter.count
        }

        if (spinnerSize >= 0) {
            // An index past the end is clamped to the last entry and reported back to the
            // presenter; with 16 entries ("0".."15") an index of 20 selects and reports 15.
            if (index >= spinnerSize) {
                createPresenter().updateAddressIndex(spinnerSize - 1)
                binding?.countSpinner?.setSelection(spinnerSize - 1)
            } else {
                binding?.countSpinner?.setSelection(index)
            }
        }
    }

    /**
     * Fills the adapter attached to the radius spinner; each item must be a Number, and each is
     * formatted through FormatUtils with this fragment's context.
     */
    override fun showAddresses(items: List<*>) {
        spinnerAdapter?.let { adapter ->
            adapter.items = items.map {
                FormatUtils.format(requireContext(), (it as Number).toInt())
            }
        }
        spinnerAdapter?.notifyDataSetChanged()
    }

    override fun showSavingProgress() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(requireContext(), null)
        }
        // The same dialog instance is shown again on every save.
        loadingDialog?.show(getString(2131953402))
    }

    override fun hideSavingProgress() {
        loadingDialog?.dismiss()
    }

    override fun showSavedMessage() {
        activity?.let { Toaster.show(it, 2131953399, ToastDuration.SHORT) }
    }

    override fun showPickAddressActivity() {
        val data = AlertMessage(getString(2131952632), null)
        resultLauncher.launch(data)
    }

    /**
     * Finishes the host only when it is an ExtendedActivity; any other host is left open.
     */
    override fun closeIfDialog() {
        val activity = activity
        if (activity is ExtendedActivity) {
            activity.finish()
        }
    }

    override fun showMessageBox() {
        binding?.messages?.showState(MessageType.CONNECTION_ERROR)
    }

    override fun hideMessageBox() {
        binding?.messages?.hide()
    }

    override fun showToast(error: String) {
        Toaster.showError(requireContext(), error)
    }

    override fun setEditable(isEditable: Boolean) {
        binding?.ilsSwitch?.isChecked = isEditable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pultSettings = AppComponentHolder.getAppComponent().pultSettingsProvider.get()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        val view = inflater.inflate(2131558710, container, false)
        // Looks up every required child view; missingId holds the id being looked up when one is absent
        var missingId = 2131361862
        // missingId is updated before each lookup, so a failure reports the first absent view; a
        // null lookup result ends the block with null.
        val newBinding: SettingsBinding? = run {
            // This view is only checked for presence and is not passed into the binding.
            if (com.bumptech.glide.d_2.x(view, 2131361862) as FontableTextView? == null) return@run null
            missingId = 2131362755
            val firstLayout = com.bumptech.glide.d_2.x(view, 2131362755) as LinearLayout? ?: return@run null
            missingId = 2131362756
            val secondLayout = com.bumptech.glide.d_2.x(view, 2131362756) as LinearLayout? ?: return@run null
            missingId = 2131362904
            val thirdLayout = com.bumptech.glide.d_2.x(view, 2131362904) as LinearLayout? ?: return@run null
            missingId = 2131362952
            val firstCheckBox = com.bumptech.glide.d_2.x(view, 2131362952) as CheckBox? ?: return@run null
            missingId = 2131362953
            val secondCheckBox = com.bumptech.glide.d_2.x(view, 2131362953) as CheckBox? ?: return@run null
            missingId = 2131363012
            val scrollView = com.bumptech.glide.d_2.x(view, 2131363012) as NestedScrollView? ?: return@run null
            missingId = 2131363101
            val lineView = com.bumptech.glide.d_2.x(view, 2131363101) as View? ?: return@run null
            missingId = 2131363102
            val firstTextView = com.bumptech.glide.d_2.x(view, 2131363102) as FontableTextView? ?: return@run null
            missingId = 2131363163
            val messageBox = com.bumptech.glide.d_2.x(view, 2131363163) as MMessageBox? ?: return@run null
            missingId = 2131363283
            val progressView =
                com.bumptech.glide.d_2.x(view, 2131363283) as CircularProgressView? ?: return@run null
            missingId = 2131363288
            val fourthLayout = com.bumptech.glide.d_2.x(view, 2131363288) as LinearLayout? ?: return@run null
            missingId = 2131363297
            val recyclerView = com.bumptech.glide.d_2.x(view, 2131363297) as RecyclerView? ?: return@run null
            missingId = 2131363313
            val firstSpinner = com.bumptech.glide.d_2.x(view, 2131363313) as Spinner? ?: return@run null
            missingId = 2131363318
            val secondSpinner = com.bumptech.glide.d_2.x(view, 2131363318) as Spinner? ?: return@run null
            missingId = 2131363331
            val firstSwitch = com.bumptech.glide.d_2.x(view, 2131363331) as MaterialSwitch? ?: return@run null
            missingId = 2131363332
            val secondSwitch = com.bumptech.glide.d_2.x(view, 2131363332) as MaterialSwitch? ?: return@run null
            missingId = 2131363432
            val secondTextView = com.bumptech.glide.d_2.x(view, 2131363432) as FontableTextView? ?: return@run null
            missingId = 2131363433
            val thirdTextView = com.bumptech.glide.d_2.x(view, 2131363433) as FontableTextView? ?: return@run null
            missingId = 2131363507
            val fourthTextView = com.bumptech.glide.d_2.x(view, 2131363507) as FontableTextView? ?: return@run null
            // The arguments are positional, and the private extension properties at the end of the
            // file retype several of these fields by their binding names.
            SettingsBinding(
                view as FrameLayout, firstLayout, secondLayout,
                thirdLayout, firstCheckBox, secondCheckBox, scrollView, lineView, firstTextView,
                messageBox, progressView, fourthLayout, recyclerView, firstSpinner,
                secondSpinner, firstSwitch, secondSwitch, secondTextView, thirdTextView, fourthTextView,
            )
        }
        // Any absent required view aborts view creation, and the exception names its resource.
        if (newBinding == null) {
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        }
        binding = newBinding

        // This adapter starts empty and gets its items from showAddresses.
        spinnerAdapter = CommonSpinnerAdapter(inflater.context)
        binding?.radiusSpinner?.adapter = spinnerAdapter
        binding?.radiusSpinner?.onItemSelectedListener = SpinnerSelectListener(this, 0)
        // With no stored value the id is -1, so the lookup below matches only a class with that
        // id; when nothing matches, find returns null.
        val timeType = AppSettings.getInt("DRIVER_AUTO_TYPE", -1)
        val currentClasseModel = DeviceUtils.instance?.getSettingsOrDefault()
            ?.carClasses?.find { it.id == timeType }
        // The passenger count caps the count spinner: 4 passengers give "0".."4" (five entries),
        // 20 are limited to 15 giving sixteen, and no matching class falls back to 2 giving
        // "0","1","2".
        val countRange = currentClasseModel?.passengers ?: 2
        @Suppress("MagicNumber")
        val limitedCount = minOf(countRange, 15)
        val startAdapter = CommonSpinnerAdapter(inflater.context).apply {
            items = (0..limitedCount).map {
                it.toString()
            }
        }
        binding?.countSpinner?.adapter = startAdapter
        // The second constructor argument tells the shared listener classes which control fired.
        binding?.saveCheckBox?.setOnCheckedChangeListener(CheckedChangeListener(this, 0))
        binding?.busyCheckBox?.setOnCheckedChangeListener(CheckedChangeListener(this, 1))
        binding?.countSpinner?.onItemSelectedListener = SpinnerSelectListener(this, 1)
        binding?.messages?.dismissCallback = ActionClickListener(this, 0)

        // Each header row is shown and made clickable only while its feature is enabled; otherwise
        // it is hidden and gets no listener.
        if (FeatureGate.isFeatureEnabled(AppFeature.MENU_ILS)) {
            binding?.bodyLayout?.visibility = View.VISIBLE
            binding?.bodyLayout?.setOnClickListener(ViewClickListener(this, 1))
        } else {
            binding?.bodyLayout?.visibility = View.GONE
        }
        if (FeatureGate.isFeatureEnabled(AppFeature.AUCTION)) {
            binding?.headerLayout?.visibility = View.VISIBLE
            binding?.headerLayout?.setOnClickListener(ViewClickListener(this, 2))
        } else {
            binding?.headerLayout?.visibility = View.GONE
        }
        binding?.footerGroup?.setOnClickListener(ViewClickListener(this, 3))
        // Nested scrolling is turned off so the list scrolls together with the surrounding
        // NestedScrollView.
        binding?.recyclerList?.isNestedScrollingEnabled = false
        binding?.recyclerList?.layoutManager = LinearLayoutManager(inflater.context)
        gruzAdapter = OptionsAdapter(inflater.context, OptionsCallback(this, 1))
        binding?.recyclerList?.adapter = gruzAdapter
        // The long-click listener is attached only when the stored configuration is active.
        if (pultSettings.getSettingsOrDefault().appConfiguration.isActive) {
            binding?.footerGroup?.setOnLongClickListener(MultiLongClickListener(this, 0))
        }
        return binding?.rootFrame
    }

    /**
     * The dialog fields survive here, so the next view reuses the same instances.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        if (optionsDialog != null) {
            optionsDialog!!.hide()
        }
    }
}

// Typed views of the first SettingsBinding constructor, the one this screen builds.
private val SettingsBinding.busyCheckBox get() = toolbar as CheckBox
private val SettingsBinding.saveCheckBox get() = actionButton as CheckBox
/**
 * radiusSpinner and endSpinner are the same view, so showRadiusSelection and hideRadiusSelection
 * toggle the spinner that selectRadius drives.
 */
private val SettingsBinding.radiusSpinner get() = endSpinner as Spinner
/**
 * Holds the "0".."N" adapter from onCreateView, whose count bounds setAddressIndex.
 */
private val SettingsBinding.countSpinner get() = startSpinner as Spinner
private val SettingsBinding.messages get() = messageBox as MMessageBox
private val SettingsBinding.ilsSwitch get() = toggleView as MaterialSwitch
