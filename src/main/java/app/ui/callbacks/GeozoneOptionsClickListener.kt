/*
 * Handles clicks from several geozone-screen buttons; the constructor's kind picks the action.
 * Kind 0 and any kind other than 1 each move the map camera, with different arguments. Kind 1
 * opens a bottom-sheet dialog of geozone options. The dialog, its list and its adapter are created
 * once, stored in the activity's optionsBinding and reused on later clicks. Each opening rebuilds
 * the adapter's rows from the saved geozones before showing the sheet.
 */
package app.ui.callbacks

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import app.font.TypefaceCompatBase
import app.maps.EmptySessionCallback
import app.nav.ActivityBinding2
import app.order.adapter.DispatchClickListener
import app.order.adapter.OptionType
import app.order.adapter.TypedPair
import app.picker.PultAdapter
import app.ui.dispatch.ActionDispatcher
import app.util.AppUtils
import app.workstatus.WorkStatusCallback
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.GeozoneActivity
import util.bridge.TaggedDispatcher

class GeozoneOptionsClickListener(val activity: GeozoneActivity, val kind: Int) : View.OnClickListener {

    /**
     * The clicked view is ignored: only kind decides what happens.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // If mapRenderer is null, the safe call makes the click do nothing.
                activity.mapRenderer?.moveCamera(EmptySessionCallback.SECONDARY)
            }
            1 -> {
                showGeozoneOptions()
            }
            else -> {
                activity.mapRenderer?.moveCamera(EmptySessionCallback.PRIMARY)
            }
        }
    }

    private fun showGeozoneOptions() {
        // The binding lives on the activity, so every listener instance with kind 1 shares the
        // same dialog state.
        if (activity.optionsBinding == null) {
            activity.optionsBinding = ActivityBinding2(activity, TaggedDispatcher(activity, 8))
        }

        // The property is read again because it is mutable and nullable; if it is still null,
        // nothing is shown.
        val binding = activity.optionsBinding ?: return

        // The binding holder keeps untyped slots: the context, the list, the dialog and the adapter
        val context = binding.host as Context

        AppUtils.logScreenView(context, "GeozoneOptionsDialog")
        // The bottom sheet is built once and reused on later clicks
        if (binding.panel as Dialog? == null) {
            // This branch runs only on the first opening, because it is guarded by the null check
            // on panel.
            binding.panel = Dialog(context, R.style.BottomSheetThemeLight)
            (binding.panel as Dialog?)?.getWindow()?.setBackgroundDrawable(ColorDrawable(0))
            (binding.panel as Dialog?)?.getWindow()?.attributes?.windowAnimations = 2132017480
            (binding.panel as Dialog?)?.requestWindowFeature(1)
            (binding.panel as Dialog?)?.setContentView(R.layout.bottom_sheet_dialog)
            // The window's attributes are read, given bottom-centred gravity, and then assigned
            // back, so the window applies the change.
            val window: Window? = (binding.panel as Dialog?)?.getWindow()
            val layoutParams: WindowManager.LayoutParams? = window?.attributes
            if (layoutParams != null) {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }
            if (window != null) {
                window.attributes = (layoutParams)
            }
            // After this, body holds the sheet's RecyclerView and detail holds its adapter, which
            // receives dispatchers built on this binding.
            binding.body = (binding.panel as Dialog?)?.findViewById<RecyclerView>(R.id.recycler_view)
            binding.detail = PultAdapter(context, ActionDispatcher(binding, 11), WorkStatusCallback(binding, 2))
            val recyclerView = binding.body as RecyclerView?
            if (recyclerView != null) {
                // The layout manager is set before the adapter so the list can lay out its rows.
                recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(recyclerView.context)
            }
            val recyclerView2 = binding.body as RecyclerView?
            recyclerView2?.setAdapter(binding.detail as PultAdapter?)
            (binding.panel as Dialog?)?.findViewById<View>(R.id.button_close)?.setOnClickListener(DispatchClickListener(binding, 9))
        }
        // The adapter is taken from the detail slot, so it is the same adapter on every opening.
        val adapter: PultAdapter? = binding.detail as PultAdapter?
        if (adapter != null) {
            val geozones = TypefaceCompatBase.getSavedGeozones(null)

            // The cast requires the adapter's items to be an ArrayList of TypedPair; editing it
            // directly changes what the adapter shows.
            val itemsList = adapter.items as ArrayList<TypedPair>
            // The list is cleared so that repeated openings do not pile up rows. For example, with
            // two saved geozones the list has four rows: save-current, draw-new, then two saved
            // entries.
            itemsList.clear()
            itemsList.add(TypedPair(OptionType.SAVE_CURRENT, null))
            itemsList.add(TypedPair(OptionType.DRAW_NEW, null))

            // With no saved geozones, only the two fixed rows remain.
            if (!geozones.isEmpty()) {
                for (geozone in geozones) {
                    itemsList.add(TypedPair(OptionType.SAVED, geozone))
                }
            }
        }

        // The whole list was replaced, so a full data-set change is signalled before the dialog is
        // shown.
        adapter?.notifyDataSetChanged()
        (binding.panel as Dialog?)?.show()
    }
}
