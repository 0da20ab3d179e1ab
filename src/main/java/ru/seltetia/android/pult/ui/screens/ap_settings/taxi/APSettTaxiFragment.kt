/*
 * Shows the taxi settings screen. The screen holds a spinner of steps, optional ILS and auction
 * rows, two switches and a list of option groups, along with a progress view, an error box and
 * save dialogs. onCreateView inflates the layout, checks that every required child exists, builds
 * the binding, and then wires adapters and listeners that point back to this fragment. The
 * presenter drives the screen through the view methods, which change only visibility, checked
 * states and adapter contents. They all go through the nullable binding, so calls after
 * onDestroyView do nothing. A few methods reach into the presenter directly to set flags, store a
 * callback or trigger a save.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.taxi

import app.adapter.CommonSpinnerAdapter as StringSpinnerAdapter
import analytics.ScreenLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bindings.FragmentApSettTaxiBinding
import com.google.android.material.materialswitch.MaterialSwitch
import app.util4.Toaster as Notifier
import common.ResourceStrings
import app.di.AppComponentHolder as ComponentHolder
import dialogs.DialogCallback
import app.picker.LoadingDialog as SavingProgressDialog
import app.common2.Feature
import app.common2.FeatureGate as FeatureToggles
import app.build.AppFlavor
import app.base.ExtendedActivity as HostActivity
import app.ui.picker.MessageType
import app.settings.ApSettingsState as SettingsState
import moxy.presenter.InjectPresenter
import app.coroutine.PultSettings
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import app.ui.insets.InsetsPaddingFunction as SettingsItemCallback
import app.ui.options.BaseActionFragment
import app.ui.options.OptionsAdapter as SettingsAdapter
import app.support.AddBankCardBinding as InfoSheet
import app.events.ScreenView as APSettTaxiView
import taxisettings.TaxiClickListener
import app.events.TaxiSettingsAction as TaxiFragmentAction
import app.events.ItemSelectedListener as TaxiSpinnerListener
import app.util4.ToastDuration

/**
 * Fragment of list of params of app's settings.
 */
class APSettTaxiFragment : BaseActionFragment<APSettTaxiPresenter>(), APSettTaxiView {

    /**
     * Filled in onCreate, which runs before onCreateView reads it for the auction row check.
     */
    lateinit var pultSettings: PultSettings

    /**
     * Created on first use and then reused; onDestroyView dismisses it but keeps the reference.
     */
    var progressDialog: SavingProgressDialog? = null
    var spinnerAdapter: StringSpinnerAdapter? = null
    var recyclerAdapter: SettingsAdapter? = null

    var sheet: InfoSheet? = null

    /**
     * createPresenter returns this same instance, so calling it before injection throws
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter
    lateinit var presenter: APSettTaxiPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pultSettings = ComponentHolder.component().pultSettingsProvider.get()
    }

    override fun createPresenter(): APSettTaxiPresenter {
        return presenter
    }

    /**
     * Non-null only between onCreateView and onDestroyView; every view method uses safe calls on
     * it, so late calls from the presenter have no effect.
     */
    var binding: FragmentApSettTaxiBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_ap_settings_taxi, container, false)

        // Builds the exception thrown when a required child is absent, naming the child by its
        // resource entry name.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each child is checked in turn, and the first null result throws before any binding
        // exists.
        val view1 = com.bumptech.glide.d_2.x<View>(view, 2131361834) ?: throw missingView(2131361834)
        val layout = com.bumptech.glide.d_2.x(view, 2131362755) as LinearLayout?
            ?: throw missingView(2131362755)
        val layout1 = com.bumptech.glide.d_2.x(view, 2131362756) as LinearLayout?
            ?: throw missingView(2131362756)
        val view2 = com.bumptech.glide.d_2.x(view, 2131363012) as NestedScrollView?
            ?: throw missingView(2131363012)
        val box = com.bumptech.glide.d_2.x(view, 2131363163) as MMessageBox?
            ?: throw missingView(2131363163)
        val view3 = com.bumptech.glide.d_2.x(view, 2131363283) as CircularProgressView?
            ?: throw missingView(2131363283)
        val layout2 = com.bumptech.glide.d_2.x(view, 2131363287) as LinearLayout?
            ?: throw missingView(2131363287)
        val layout3 = com.bumptech.glide.d_2.x(view, 2131363288) as LinearLayout?
            ?: throw missingView(2131363288)
        val recyclerView = com.bumptech.glide.d_2.x(view, 2131363297) as RecyclerView?
            ?: throw missingView(2131363297)
        val spinner = com.bumptech.glide.d_2.x(view, 2131363318) as Spinner?
            ?: throw missingView(2131363318)
        val ms = com.bumptech.glide.d_2.x(view, 2131363331) as MaterialSwitch?
            ?: throw missingView(2131363331)
        val ms1 = com.bumptech.glide.d_2.x(view, 2131363332) as MaterialSwitch?
            ?: throw missingView(2131363332)
        val view5 = com.bumptech.glide.d_2.x(view, 2131363507) as FontableTextView?
            ?: throw missingView(2131363507)

        // The root is cast to FrameLayout, so a layout with a different root type throws
        // ClassCastException here.
        binding = FragmentApSettTaxiBinding(
            view as FrameLayout, view1, layout, layout1, view2, box, view3,
            layout2, layout3, recyclerView, spinner, ms, ms1, view5
        )

        spinnerAdapter = StringSpinnerAdapter(inflater.context)
        binding?.spinner?.adapter = spinnerAdapter

        binding?.spinner?.onItemSelectedListener = TaxiSpinnerListener(this, 0)

        // The ILS row is visible and clickable only while the MENU_ILS feature is on; otherwise it
        // stays hidden with no listener.
        if (FeatureToggles.isEnabled(Feature.MENU_ILS)) {
            binding?.layout1?.isVisible = true
            binding?.layout1?.setOnClickListener(TaxiClickListener(this, 0))
        } else {
            binding?.layout1?.isVisible = false
        }

        // The auction row needs all three conditions: the AUCTION feature is on, the settings do
        // not ask to hide the checkbox, and the flavor is not LUULUU. If any condition fails, the
        // row is hidden.
        if (FeatureToggles.isEnabled(Feature.AUCTION) &&
            !pultSettings.getSettingsOrDefault().apSettHideAuctionCheckbox && AppFlavor.current != AppFlavor.LUULUU
        ) {
            binding?.layout?.isVisible = true
            binding?.layout?.setOnClickListener(TaxiClickListener(this, 1))
        } else {
            binding?.layout?.isVisible = false
        }

        binding?.recyclerView?.apply {
            // With nested scrolling off, the list does not pass its scroll events to a scrolling
            // parent.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(inflater.context)
        }

        recyclerAdapter = SettingsAdapter(
            inflater.context,
            SettingsItemCallback(this, 2)
        )

        binding?.recyclerView?.adapter = recyclerAdapter

        binding?.box?.onActionClickListener = TaxiFragmentAction(this, 1)

        return binding?.root
    }

    override fun showContent() {
        binding?.view2?.isVisible = true
    }

    override fun hideContent() {
        binding?.view2?.isVisible = false
    }

    /**
     * Creates the saving dialog on the first call and shows it with the saving-changes text; later
     * calls reuse the same dialog.
     */
    override fun hideSavingProgress() {
        if (progressDialog == null) {
            progressDialog = SavingProgressDialog(requireContext(), null)
        }
        progressDialog?.show(getString(R.string.settings_saving_changes))
    }

    /**
     * Dismisses the saving dialog if one was ever created; before that, it does nothing.
     */
    override fun showSavingProgress() {
        progressDialog?.dismiss()
    }

    override fun showLoadingProgress() {
        binding?.view3?.isVisible = true
    }

    override fun hideLoadingProgress() {
        binding?.view3?.isVisible = false
    }

    /**
     * The adapter receives the items and their values together, and the whole list is redrawn
     * because no changed range is known.
     */
    override fun setSettings(settings: SettingsState) {
        recyclerAdapter?.setItems(settings.items, settings.values)
        recyclerAdapter?.notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onOptionsSaved(themeId: Int, optionsMap: Map<Int, Boolean>) {
        // applyValues takes the saved theme's option map, and the new state goes to the view only
        // when it returns true. The map must really be a HashMap, or the cast throws
        // ClassCastException.
        createPresenter().run {
            if (applyValues(themeId, optionsMap as HashMap<Int, Boolean>)) {
                viewState.setSettings(state)
            }
        }
    }

    override fun enableOpenShiftMode() {
        // Only marks the presenter as changed; nothing is saved or redrawn here.
        createPresenter().changed = true
    }

    override fun hideRadiusSelection() {
        // view5 and layout3 are always toggled together, here and in showRadiusSelection.
        binding?.view5?.isVisible = false
        binding?.layout3?.isVisible = false
    }

    override fun showRadiusSelection() {
        binding?.view5?.isVisible = true
        binding?.layout3?.isVisible = true
    }

    /**
     * Sets the ms switch; on first attach, the presenter passes whether the auction-orders alert
     * should show.
     */
    override fun setLoading(loading: Boolean) {
        binding?.ms?.isChecked = loading
    }

    override fun showMessage(error: String) {
        // requireContext throws if the fragment is no longer attached.
        Notifier.showError(requireContext(), error)
    }

    override fun showMessageBox() {
        binding?.box?.show(MessageType.CONNECTION_ERROR)
    }

    override fun hideMessageBox() {
        binding?.box?.hide()
    }

    override fun showCannotSaveDialog() {
        // The sheet is built once against the current activity and reused, and its action is bound
        // back to this fragment.
        if (sheet == null) {
            sheet = InfoSheet(requireActivity())
        }

        sheet?.show(TaxiFragmentAction(this, 0))
    }

    override fun setItems(items: List<Int>) {
        // Each item is a string resource ID turned into text, and then the adapter is refreshed in
        // full.
        spinnerAdapter?.items = items.map { ResourceStrings.get(requireContext(), it) }
        spinnerAdapter?.notifyDataSetChanged()
    }

    override fun setSelectedIndex(i: Int) {
        val selectedIndex = binding?.spinner?.selectedItemPosition ?: -1

        // A negative index is ignored, and the spinner moves only when the index differs from the
        // current choice. For example, with current 1, i = 1 does nothing and i = 2 selects the
        // new item. With no binding, the current position reads as -1 and the safe call skips
        // setSelection.
        if (i >= 0 && selectedIndex != i) {
            binding?.spinner?.setSelection(i)
        }
    }

    override fun onBindData() {
        ScreenLogger.logScreen(this, "APSettTaxiFragment")
    }

    override fun setButtonsEnabled(enabled: Boolean) {
        // Sets the ms1 switch from the ILS-orders alert flag on first attach and from later ILS
        // state changes.
        binding?.ms1?.isChecked = enabled
    }

    override fun showSavedMessage() {
        // The toast is shown only while an activity is attached; otherwise the message is dropped.
        activity?.let {
            Notifier.showResourceShort(
                it,
                R.string.settings_changes_applied
            )
        }
    }

    override fun setCallback(callback: () -> Unit) {
        // The function must also be a DialogCallback, or this cast throws ClassCastException.
        createPresenter().optionsCallback = callback as DialogCallback
    }

    override fun closeIfDialog() {
        (activity as? HostActivity)?.finish()
    }

    override fun setupForDialog() {
        // Setting bannerHidden makes the presenter's onSettingsChanged skip its saved-message
        // shortcut when nothing changed.
        binding?.layout2?.isVisible = false
        createPresenter().bannerHidden = true
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The binding is cleared first so that later view calls become no-ops, and then any open
        // dialog and sheet are dismissed.
        binding = null
        progressDialog?.dismiss()
        sheet?.dismiss()
    }

    override fun refreshData() {
        // Hands the save decision to the presenter's onSettingsChanged.
        createPresenter().onSettingsChanged()
    }
}
