/*
 * Shows a bottom-sheet dialog that lists tariff ids as selectable items in a two-column grid. The
 * constructor that takes a list callback turns on multi-select, while the other two store their
 * callback in onResult, and the coefficients one also sets a title. show builds the Dialog only on
 * its first call and reuses it afterwards. On every call it refills the adapter from the tariffs
 * allowed in settings plus the stored car type, and marks the ids passed in as selected. Button
 * clicks go to CarTypeClickListener with kinds 0, 1 and 2, and adapter events go to
 * ActionDispatcher with kind 17.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.LayerCoefficientsCallback
import app.callbacks.LayerMapAction
import app.di3.DeviceUtils
import app.order.adapter.SelectableItem
import app.order.adapter.SelectableItemAdapter
import app.settings.AppSettings
import app.ui.dispatch.ActionDispatcher
import app.util.AppUtils
import ru.seltetia.android.pult.R
import ui.spacing.SpacingItemDecoration

class CarTypeSelectDialog {
    val context: Context
    /**
     * This stays null until the first show call that finds at least one tariff.
     */
    var dialog: Dialog? = null
    var recycler: RecyclerView? = null
    var titleView: TextView? = null
    @JvmField var adapter: SelectableItemAdapter? = null
    /**
     * This is read only when the adapter is created, so changing it after the first show has no
     * effect.
     */
    @JvmField var multiSelect = false
    @JvmField var onAction: ((List<Int>) -> Unit)? = null
    @JvmField var onResult: Function1<Any?, Any>? = null
    /**
     * A value of 0 keeps the title from the layout. The value is applied only when the dialog is
     * first built.
     */
    var titleResId = 0

    constructor(context: Context, callback: (List<Int>) -> Unit) {
        this.context = context
        this.onAction = callback
        this.multiSelect = true
    }

    constructor(context: FragmentActivity, callback: LayerMapAction) {
        this.context = context
        this.onResult = callback as Function1<Any?, Any>?
    }

    constructor(context: FragmentActivity, callback: LayerCoefficientsCallback) {
        this.context = context
        this.onResult = callback as Function1<Any?, Any>?
        this.titleResId = R.string.driver_auto_city
    }

    fun dismissDialog() {
        // Any exception thrown while dismissing is swallowed, so calling this is harmless when the
        // window is already gone.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            // no-op
        }
    }

    fun show(selectedTariffs: Set<Int>) {
        AppUtils.logScreenView(context, "SelectTypeAutoDialog")

        // Falls back to -1 when nothing is stored, and that value is not added to the list.
        val currentCarType = AppSettings.getInt("DRIVER_AUTO_TYPE", -1)
        // The HashSet removes duplicates. For example, allowed types {1, 3} plus stored type 3
        // give two items, not three, although their order is not fixed.
        val tariffSet = HashSet<Int>()
        tariffSet.run {
            // A missing DeviceUtils instance or missing settings adds nothing here.
            addAll(DeviceUtils.instance?.settingsOrDefault?.typesAutoWhichCanTake ?: emptySet())
            if (currentCarType != -1) add(currentCarType)
        }
        val allTariffs = tariffSet.toList().toMutableList()

        // With no tariffs, show returns before building or showing anything, and leaves an earlier
        // dialog in its current state.
        if (allTariffs.isEmpty()) {
            return
        }

        if (dialog == null) {
            dialog = Dialog(context, R.style.BottomSheetDialogTheme).apply {
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.attributes?.windowAnimations = R.style.BottomSheetAnimation
                // Android requires window features to be requested before setContentView, so this
                // call must come first.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.dialog_select_tariff)

                window?.let { window ->
                    window.attributes?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    // Assigning the attributes back to the window is what applies the changed
                    // gravity.
                    window.attributes = window.attributes
                }

                recycler = findViewById(R.id.rvList)
                titleView = findViewById(R.id.title)

                findViewById<View>(R.id.btnSaveTypeCar)?.setOnClickListener(
                    CarTypeClickListener(this@CarTypeSelectDialog, 0)
                )

                findViewById<View>(R.id.btnCancelTypeCar)?.setOnClickListener(
                    CarTypeClickListener(this@CarTypeSelectDialog, 1)
                )

                adapter = SelectableItemAdapter(
                    this@CarTypeSelectDialog.context,
                    multiSelect,
                    ActionDispatcher(this@CarTypeSelectDialog, 17)
                )

                recycler?.apply {
                    layoutManager = GridLayoutManager(this@CarTypeSelectDialog.context, 2)
                    val density = this@CarTypeSelectDialog.context.resources.displayMetrics.density
                    // This converts dp to pixels with rounding. At a density of 2.0, 6 dp gives
                    // 12.5, which becomes 12, and 8 dp gives 16.5, which becomes 16.
                    val verticalSpacing = (6 * density + 0.5f).toInt()
                    val horizontalSpacing = (8 * density + 0.5f).toInt()
                    addItemDecoration(SpacingItemDecoration(verticalSpacing, horizontalSpacing))
                    this.adapter = this@CarTypeSelectDialog.adapter
                }

                findViewById<View>(R.id.btn_close)?.setOnClickListener(
                    CarTypeClickListener(this@CarTypeSelectDialog, 2)
                )

                if (titleResId != 0) {
                    titleView?.setText(titleResId)
                }
            }
        }

        // Each call creates new SelectableItem objects, so selections from an earlier show are
        // dropped.
        adapter?.items = allTariffs.mapTo(ArrayList(allTariffs.size)) { SelectableItem(it) }

        // Selection is set purely by id membership, so ids in selectedTariffs that are not listed
        // have no effect.
        adapter?.items?.filterIsInstance<SelectableItem>()?.forEach { item ->
            item.selected = selectedTariffs.contains(item.id)
        }

        adapter?.notifyDataSetChanged()

        dialog?.show()
    }
}
