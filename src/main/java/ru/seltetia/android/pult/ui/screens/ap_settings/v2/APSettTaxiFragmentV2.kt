/*
 * Runs a settings screen as the Moxy view for APSettTaxiPresenterV2: the presenter changes the
 * screen only by calling the TaxiSettingsView methods below. onCreateView builds a CardListBinding
 * from the inflated layout and shows two switch sections only when feature flags and settings
 * allow. It also wires the list adapter, slider, message box and step buttons to listener objects
 * that hold this fragment or its presenter. The nullable binding is the shared state: it is set in
 * onCreateView and cleared in onDestroyView, so view calls that arrive outside that window do
 * nothing. The adapter and both dialogs are created once and reused.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.v2

import app.nav.SingleTextBinding
import app.nav.CardListBinding

import app.picker.LoadingDialog
import dialogs.DialogCallback as SaveCallback

import app.coroutine.PultSettings

import app.ui.options.BaseActionFragment

import app.util.AppUtils

import app.firebase.status.ApSettGroupItem
import app.firebase.status.SettingsItem as ApSettItem
import app.firebase.status.ApSettSingleItem
import app.firebase.status.BaseStatus

import app.taxi.settings.PresenterAction as FragmentAction
import app.taxi.settings.ItemsAdapter
import app.taxi.settings.LongClickHandler
import app.taxi.settings.SettingsClickListener
import app.taxi.settings.TaxiSettingsView
import app.taxi.settings.TouchHandler
import app.taxi.settings.SliderListener
import app.taxi.settings.RadiusLabelFormatter
import app.callbacks.FunctionRefAdapter

import kotlinx.coroutines.Job
import coroutines.ScopeFactory

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.d_2

import app.dispatch.DispatcherHolder

import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.slider.Slider

import app.support.AddBankCardBinding

import moxy.presenter.InjectPresenter

import app.ui.picker.MessageType

import app.di.AppComponentHolder

import app.build.AppFlavor
import app.build.BuildVariantConfig

import app.common2.FeatureFlag
import app.common2.FeatureGate

import ui.spacing.SpacingItemDecoration

import app.presenter.ViewHost

import app.util4.ToastDuration

import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView

import app.util4.Toaster
import app.util4.FormatUtils

import app.base.ExtendedActivity

class APSettTaxiFragmentV2 : BaseActionFragment<APSettTaxiPresenterV2>(), TaxiSettingsView {

    /**
     * Non-null only between onCreateView and onDestroyView; every view method reaches views
     * through safe calls on it.
     */
    var binding: CardListBinding? = null
    lateinit var pultSettings: PultSettings
    var adapter: ItemsAdapter? = null
    /**
     * Created on the first showSavingProgress and reused after that; hideSavingProgress and
     * onDestroyView dismiss it but keep the reference.
     */
    var progressDialog: LoadingDialog? = null
    /**
     * Created on the first showCannotSaveDialog with the hosting activity, then reused.
     */
    var popupMenu: AddBankCardBinding? = null
    @JvmField var uiHelper: Job? = null

    /**
     * Filled by Moxy through the generated presenters binder. createPresenter returns this same
     * instance, so every createPresenter() call in this class reaches one presenter.
     */
    @InjectPresenter
    lateinit var presenter: APSettTaxiPresenterV2

    @JvmField
    val scope: DispatcherHolder = ScopeFactory.create()

    override fun createPresenter(): APSettTaxiPresenterV2 {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, which reads these settings to decide whether the auction
        // section is shown; the lifecycle calls onCreate first.
        pultSettings = AppComponentHolder.get().pultSettingsProvider.get()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558714, container, false)
        // Each lookup records its id, so that a missing view can be reported by name
        var missingId = 2131361973
        // The first null cast ends this block with null, and the throw below names the resource
        // held in missingId. That is the failing id, because missingId is updated just before each
        // lookup.
        val binding = run bind@{
            val firstSwitch = d_2.x(view, 2131361973) as MaterialSwitch? ?: return@bind null
            missingId = 2131361974
            val firstContainer = d_2.x(view, 2131361974) as LinearLayout? ?: return@bind null
            missingId = 2131362291
            val secondSwitch = d_2.x(view, 2131362291) as MaterialSwitch? ?: return@bind null
            missingId = 2131362292
            val secondContainer = d_2.x(view, 2131362292) as LinearLayout? ?: return@bind null
            missingId = 2131362501
            val firstLabel = d_2.x(view, 2131362501) as FontableTextView? ?: return@bind null
            missingId = 2131362502
            val firstButton = d_2.x(view, 2131362502) as ImageView? ?: return@bind null
            missingId = 2131362503
            val secondButton = d_2.x(view, 2131362503) as ImageView? ?: return@bind null
            missingId = 2131362504
            val secondLabel = d_2.x(view, 2131362504) as FontableTextView? ?: return@bind null
            missingId = 2131362505
            val thirdLabel = d_2.x(view, 2131362505) as FontableTextView? ?: return@bind null
            missingId = 2131362506
            val sliderContainer = d_2.x(view, 2131362506) as ConstraintLayout? ?: return@bind null
            missingId = 2131362507
            val slider = d_2.x(view, 2131362507) as Slider? ?: return@bind null
            missingId = 2131362508
            val headerView = d_2.x<View>(view, 2131362508) ?: return@bind null
            // This cast uses plain `as`, so a header of the wrong type throws ClassCastException
            // rather than the missing-view error.
            val header = SingleTextBinding(headerView as FontableTextView)
            missingId = 2131363012
            val scrollView = d_2.x(view, 2131363012) as NestedScrollView? ?: return@bind null
            missingId = 2131363163
            val messageBox = d_2.x(view, 2131363163) as MMessageBox? ?: return@bind null
            missingId = 2131363283
            val progressView = d_2.x(view, 2131363283) as CircularProgressView? ?: return@bind null
            missingId = 2131363297
            val recyclerView = d_2.x(view, 2131363297) as RecyclerView? ?: return@bind null
            // The argument order must match the CardListBinding constructor, because the extension
            // properties at the end of this file read these views back by field.
            CardListBinding(
                view as FrameLayout, firstSwitch, firstContainer, secondSwitch, secondContainer,
                firstLabel, firstButton, secondButton, secondLabel, thirdLabel, sliderContainer,
                slider, header, scrollView, messageBox, progressView, recyclerView
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
        this.binding = binding

        // The first switch section is shown and clickable only when MENU_ILS is on; otherwise GONE
        // removes it from the layout.
        if (FeatureGate.isEnabled(FeatureFlag.MENU_ILS)) {
            binding.linearContainer.visibility = View.VISIBLE
            binding.linearContainer.setOnClickListener(SettingsClickListener(this, 0))
        } else {
            binding.linearContainer.visibility = View.GONE
        }

        // All three must hold: the AUCTION flag is on, the hide-auction setting is false, and the
        // flavor is not LUULUU.
        if (FeatureGate.isEnabled(FeatureFlag.AUCTION) && !pultSettings.getSettings().apSettHideAuctionCheckbox && BuildVariantConfig.flavor != AppFlavor.LUULUU) {
            binding.secondaryContainer.visibility = View.VISIBLE
            binding.secondaryContainer.setOnClickListener(SettingsClickListener(this, 1))
        } else {
            binding.secondaryContainer.visibility = View.GONE
        }

        with(binding) {
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager = LinearLayoutManager(inflater.context)
            // Converts 8 dp to pixels, rounded to the nearest pixel. For example, density 2.75
            // gives 22 + 0.5 = 22.5, which truncates to 22.
            val spaceSize = (8 * inflater.context.resources.displayMetrics.density + 0.5f).toInt()
            recyclerView.addItemDecoration(SpacingItemDecoration(spaceSize, 0))

            (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

            val context = inflater.context
            adapter = ItemsAdapter(context, FunctionRefAdapter(createPresenter(), 10), FunctionRefAdapter(createPresenter(), 11))
            recyclerView.adapter = adapter

            header.textView.setText(2131953415)

            slider.addOnChangeListener(SliderListener(this@APSettTaxiFragmentV2))
            slider.setLabelFormatter(RadiusLabelFormatter(inflater, this@APSettTaxiFragmentV2))

            messages.onActionClickListener = FragmentAction(this@APSettTaxiFragmentV2, 1)

            // Each listener type has its own integer selectors: the click selectors are 2 for
            // decrease and 3 for increase. The long-click and touch selectors give opposite
            // numbers to the two buttons, so a change must keep each type's own mapping.
            decreaseButton.setOnClickListener(SettingsClickListener(this@APSettTaxiFragmentV2, 2))
            increaseButton.setOnClickListener(SettingsClickListener(this@APSettTaxiFragmentV2, 3))

            increaseButton.setOnLongClickListener(LongClickHandler(this@APSettTaxiFragmentV2, 1))
            decreaseButton.setOnLongClickListener(LongClickHandler(this@APSettTaxiFragmentV2, 0))

            increaseButton.setOnTouchListener(TouchHandler(this@APSettTaxiFragmentV2, 0))
            decreaseButton.setOnTouchListener(TouchHandler(this@APSettTaxiFragmentV2, 1))
        }

        return binding.rootFrame
    }

    /**
     * Dismisses the dialogs without dropping them, so later show calls reuse the same instances.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        progressDialog?.dismiss()
        popupMenu?.dismiss()
    }

    override fun showCannotSaveDialog() {
        val popupMenu = popupMenu ?: AddBankCardBinding(this.requireActivity()).also { popupMenu = it }
        // Selector 0 is used for this dialog's action, while the message box action in
        // onCreateView uses selector 1.
        popupMenu.show(FragmentAction(this, 0))
    }

    override fun showLoadingProgress() {
        binding?.progressView?.visibility = View.VISIBLE
    }

    override fun hideLoadingProgress() {
        binding?.progressView?.visibility = View.GONE
    }

    override fun showContent() {
        binding?.scrollView?.visibility = View.VISIBLE
    }

    override fun hideContent() {
        binding?.scrollView?.visibility = View.GONE
    }

    override fun showMessageBox() {
        binding?.messages?.showState(MessageType.CONNECTION_ERROR)
    }

    override fun hideMessageBox() {
        binding?.messages?.hide()
    }

    override fun closeIfDialog() {
        (activity as? ExtendedActivity)?.finish()
    }

    // Number of fraction digits used when the slider value is shown
    var sliderPrecision = 1

    /**
     * Shows the slider section, which showRadiusSelection and setupForDialog hide again. It then
     * sets the range, the current value, a step derived from those values, and the labels.
     */
    override fun setColorSelection(minValue: Int, maxValue: Int, currentValue: Int) {
        binding?.rootLayout?.visibility = View.VISIBLE
        binding?.slider?.valueFrom = minValue.toFloat()
        binding?.slider?.valueTo = maxValue.toFloat()
        binding?.slider?.value = currentValue.toFloat()
        // If setting the step throws IllegalArgumentException, the previous stepSize and
        // sliderPrecision are kept.
        try {
            // 1000 is used only when min is at least 3000 and min, max and current are all
            // multiples of 1000. Otherwise the coarsest of 500, 250, 100, 50 or 10 that divides
            // min, max and current wins, else 1. Example: 500..3000 at
            // 1500 gives 500, since min is below 3000.
            val step = if (minValue % 1000 != 0 || maxValue % 1000 != 0 || minValue < 3000 || currentValue % 1000 != 0) {
                if (minValue % 500 == 0 && maxValue % 500 == 0 && currentValue % 500 == 0) {
                    500f
                } else if (minValue % 250 == 0 && maxValue % 250 == 0 && currentValue % 250 == 0) {
                    250f
                } else if (minValue % 100 == 0 && maxValue % 100 == 0 && currentValue % 100 == 0) {
                    100f
                } else if (minValue % 50 == 0 && maxValue % 50 == 0 && currentValue % 50 == 0) {
                    50f
                } else if (minValue % 10 == 0 && maxValue % 10 == 0 && currentValue % 10 == 0) {
                    10f
                } else {
                    1f
                }
            } else {
                1000f
            }
            binding?.slider?.stepSize = step
            // Step 1, 10 or 50 gives 3 digits, 250 gives 2, and 100, 500 or 1000 gives 1. For
            // example, 3000..10000 at 5000 picks step 1000 and therefore 1 digit.
            sliderPrecision = if (step <= 50f) {
                3
            } else if (step != 100f && step <= 250f) {
                2
            } else {
                1
            }
        } catch (unused: IllegalArgumentException) {
        }
        // The range labels are filled only while the fragment has a context: the minimum goes into
        // titleText and the maximum into maxLabel.
        val context: Context? = context
        if (context != null) {
            binding?.titleText?.text = FormatUtils.formatDistance(context, minValue)
            binding?.maxLabel?.text = FormatUtils.formatDistance(context, maxValue)
        }
    }

    override fun showRadiusSelection() {
        binding?.rootLayout?.visibility = View.GONE
    }

    /**
     * Clamps the value to the slider's range without snapping it to the step. For example, with
     * range 500..3000, 4000 becomes 3000 and 200 becomes 500.
     */
    override fun setRadiusValue(value: Float) {
        val slider = binding?.slider ?: return
        slider.value = if (slider.valueFrom > value) {
            slider.valueFrom
        } else if (slider.valueTo < value) {
            slider.valueTo
        } else {
            value
        }
    }

    /**
     * Replaces the adapter's own item list in place and redraws every row. Nothing happens while
     * the adapter is null, before onCreateView.
     */
    override fun showRadiusValues(items: List<ApSettItem>) {
        val adapter = adapter
        if (adapter != null) {
            adapter.items.clear()
            adapter.items.addAll(items)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * A step of zero or less falls back to 10. The value moves only if the whole step stays in
     * range: at 990 with step 50 and max 1000 it stays at 990 and is not clamped.
     */
    fun stepSlider(increase: Boolean) {
        val slider = binding?.slider ?: return
        val stepSize = if (slider.stepSize > 0.0f) slider.stepSize else 10.0f
        val f = slider.value + if (increase) stepSize else -stepSize
        if (f >= slider.valueFrom && f <= slider.valueTo) {
            slider.value = slider.value + (if (increase) stepSize else -stepSize)
        }
    }

    /**
     * firstSwitch and firstFab are the same view. When immediate is true,
     * jumpDrawablesToCurrentState skips the toggle animation, and any exception it throws is
     * ignored.
     */
    override fun setSaveEnabled(checked: Boolean, immediate: Boolean) {
        binding?.firstSwitch?.isChecked = checked
        if (immediate) {
            try {
                binding?.firstFab?.jumpDrawablesToCurrentState()
            } catch (ignored: Throwable) {
            }
        }
    }

    override fun showSavedMessage() {
        val it = activity
        if (it != null) {
            Toaster.showResource(it, 2131953399, ToastDuration.SHORT, null)
        }
    }

    override fun setOverlayEnabled(checked: Boolean, immediate: Boolean) {
        binding?.secondFab?.isChecked = checked
        if (immediate) {
            try {
                binding?.secondFab?.jumpDrawablesToCurrentState()
            } catch (ignored: Throwable) {
            }
        }
    }

    override fun hideSavingProgress() {
        progressDialog?.dismiss()
    }

    override fun refreshData() {
        createPresenter().refreshItems()
    }

    /**
     * requireContext throws if the fragment is detached. The dialog is reused across calls and
     * gets its text from a string resource.
     */
    override fun showSavingProgress() {
        val context = requireContext()
        val dialog = progressDialog ?: LoadingDialog(context, null).also { progressDialog = it }
        dialog.show(getString(2131953402))
    }

    override fun showMessage(error: String) {
        Toaster.showError(requireContext(), error)
    }

    override fun onBindData() {
        AppUtils.logScreen(this, "APSettTaxiFragment")
    }

    override fun enableOpenShiftMode() {
        createPresenter().isPending = true
    }

    override fun setCallback(callback: () -> Unit) {
        createPresenter().filter = callback as SaveCallback
    }

    /**
     * Hides the slider and both switch sections and turns on adapter details. It also marks the
     * presenter as having changes.
     */
    override fun setupForDialog() {
        binding?.rootLayout?.visibility = View.GONE
        binding?.linearContainer?.visibility = View.GONE
        binding?.secondaryContainer?.visibility = View.GONE
        adapter?.let {
            it.showDetails = true
            it.notifyDataSetChanged()
        }
        createPresenter().hasChanges = true
    }

    /**
     * Rebuilds the presenter's items with the saved options. Each single item has its child
     * re-marked. Each group re-marks every child and recounts selectedCount as the number of ready
     * children; for example, 2 of 3 ready gives 2. Other items stay unchanged.
     */
    override fun onOptionsSaved(option: Int, optionsMap: Map<Int, Boolean>) {
        val presenter = createPresenter()
        presenter.items = presenter.items.map { item ->
            when (item) {
                is ApSettSingleItem -> {
                    val child = APSettTaxiPresenterV2.markSelected(optionsMap as HashMap<Int, Boolean>, option, item.item)
                    item.copy(item = child)
                }
                is ApSettGroupItem -> {
                    val children = item.items.map { child ->
                        APSettTaxiPresenterV2.markSelected(optionsMap as HashMap<Int, Boolean>, option, child as BaseStatus)
                    }
                    val size = children.count { it.isReady }
                    item.copy(selectedCount = size, items = children)
                }
                else -> item
            }
        }
        // This goes through the presenter's Moxy viewState, which calls showRadiusValues on
        // attached views, including this fragment.
        presenter.viewState.showRadiusValues(presenter.items)
    }
}

// Typed views of the first CardListBinding constructor, the one this screen builds.
private val CardListBinding.rootFrame get() = frameContainer as FrameLayout
private val CardListBinding.recyclerView get() = recyclerList as RecyclerView
private val CardListBinding.slider get() = sliderView as Slider
private val CardListBinding.messages get() = messageBox as MMessageBox
private val CardListBinding.maxLabel get() = subtitleText as FontableTextView
private val CardListBinding.header get() = filterHolder as SingleTextBinding
/**
 * Both this and firstFab cast to MaterialSwitch read the same field.
 */
private val CardListBinding.firstSwitch get() = firstFab as MaterialSwitch
private val CardListBinding.secondFab get() = badgeView as MaterialSwitch
// The slider's step buttons: the first lowers the value, the second raises it.
private val CardListBinding.decreaseButton get() = imageView
private val CardListBinding.increaseButton get() = actionIcon
