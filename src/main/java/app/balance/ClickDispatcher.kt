/*
 * Routes clicks from many unrelated screens, adapters and dialogs through one
 * View.OnClickListener. The integer kind picks a branch of a single when, and that branch casts
 * target to the type it expects. List branches take the clicked row from the view's RecyclerView
 * layout params, update a selection and notify the adapter. Other branches dismiss dialogs, start
 * activities, toggle input masking, rebuild player track parameters or hand off to a presenter.
 * The listener holds no state beyond the pair fixed at construction, so callers must pair each
 * kind with a matching target.
 */
package app.balance

import android.app.Dialog
import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common2.MessageResources
import app.coroutines3.DispatchingSuspendLambda
import app.firebase.status.BaseStatus
import app.ui.options.OptionsAdapter
import app.picker.PultAdapter
import app.picker.SelectItem
import app.picker.SelectableItem
import app.picker.SelectionAdapter
import addressevents.AddressQuery
import app.support.TaggedAdapter
import app.taxi.settings.ItemsAdapter
import app.ui.callbacks.PartnerAdapter
import app.ui.options.BaseActionFragment
import app.ui.options.OptionItem
import androidx.media3.common.C
import androidx.media3.common.Player
import com.google.android.material.datepicker.o_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.DriversQueueDetailingActivity
import ru.seltetia.android.pult.ui.activity.ImageViewerActivity
import ru.seltetia.android.pult.ui.fragment.layers.LayerDriversMapFragment
import ru.seltetia.android.pult.ui.fragment.layers.MapOverlayDriversQueueFragment
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderActivity
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelActivity
import ru.seltetia.android.pult.ui.screens.main.orders.MainActiveOrdersChildFragment
import ru.seltetia.android.pult.ui.screens.main.orders.MainOtherOrdersChildFragment
import ru.seltetia.android.pult.ui.screens.polls.PassPollActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenActivity
import ru.seltetia.android.pult.ui.screens.search.FindAddressManuallyActivity
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText
import tgf.core.view.text.DigitInputEditText

/**
 * Click listener shared by many views: [kind] selects the action and [target] is the object it acts on.
 */
class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {

    /**
     * Each branch casts target without checking it, so a listener built with a kind whose branch
     * expects another type throws ClassCastException on the first click, not at construction.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val host = target as BalanceScreen
                val job = host.markerStore
                // A task launches only when there is no previous job or the last one has finished,
                // so rapid taps never start a second concurrent run. The new Job is stored back in
                // markerStore for the next check.
                if (job == null || !job.isActive) {
                    host.markerStore = (host.initMarker as CoroutineScope).launch(block = PultCoroutineTask(host, null, null, 0) as suspend CoroutineScope.() -> Unit)
                }
            }
            1 -> {
                val adapter = target as SelectionAdapter
                val recycler = adapter.owner as RecyclerView?
                @Suppress("UNCHECKED_CAST")
                val items = adapter.filteredItems as ArrayList<SelectItem>
                // The view must be a direct RecyclerView item for this cast to work.
                // absoluteAdapterPosition is -1 while the item is detached or awaiting layout, and
                // a missing owner also gives -1, so the check below skips both cases.
                val position = if (recycler != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                if (position >= 0) {
                    val clicked = items.getOrNull(position)
                    // Disabled items are ignored, and getOrNull keeps a stale position past the
                    // end of the filtered list from throwing.
                    if (clicked != null && clicked.enabled) {
                        var oldPosition = -1
                        var index = 0
                        // Finds the row that currently holds selectedId, and the first match wins.
                        // Example: selectedId 7 sits at index 2 and the user taps index 5 with
                        // typeId 9, so selectedId becomes 9 and rows 2 and 5 are redrawn. If the
                        // old selection is filtered out, oldPosition stays -1 and only the tapped
                        // row refreshes.
                        for (item in items) {
                            if (item.typeId == adapter.selectedId) {
                                oldPosition = index
                                break
                            }
                            index++
                        }
                        adapter.selectedId = clicked.typeId
                        if (oldPosition != -1) {
                            adapter.notifyItemChanged(oldPosition)
                        }
                        adapter.notifyItemChanged(position)
                    }
                }
            }
            2 -> {
                val adapter = target as PultAdapter
                val recycler = adapter.inflater as RecyclerView?
                @Suppress("UNCHECKED_CAST")
                val selected = adapter.source as HashSet<Int>
                val position = if (recycler != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                if (position >= 0) {
                    @Suppress("UNCHECKED_CAST")
                    val item = (adapter.filtered as ArrayList<SelectableItem>).getOrNull(position)
                    if (item != null) {
                        val id = item.index
                        // Toggles the item's index rather than its list position, so the
                        // multi-selection survives filtering. Tapping the item with index 4 adds 4
                        // to the set, and tapping it again removes it.
                        if (selected.contains(id)) {
                            selected.remove(id)
                        } else {
                            selected.add(id)
                        }
                        adapter.notifyItemChanged(position)
                    }
                }
            }
            3 -> {
                val builder = target as app.picker.MessageDialog
                // Only the dialog is dismissed; kind 4 does the same with the dialog held in the
                // adapter's target field.
                val dialog = builder.dialog as Dialog
                dialog.dismiss()
            }
            4 -> {
                val adapter = target as TaggedAdapter
                val dialog = adapter.target as Dialog
                dialog.dismiss()
            }
            5 -> {
                val fragment = target as LayerDriversMapFragment
                val presenter = fragment.presenter
                presenter.viewState.hideLayers(presenter.filterIds)
            }
            6 -> {
                val fragment = target as MapOverlayDriversQueueFragment
                // The detailing screen opens only while isQueueShown is false; otherwise the click
                // does nothing.
                if (!fragment.isQueueShown) {
                    val context = fragment.requireContext()
                    fragment.startActivity(Intent(context, DriversQueueDetailingActivity::class.java))
                }
            }
            7 -> {
                val adapter = target as OptionsAdapter
                val recycler = adapter.recyclerView
                val position = if (recycler != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                if (position >= 0) {
                    // The safe cast skips rows that are not OptionItem, and the callback gets the
                    // item's category and id, not its position.
                    val item = adapter.items.getOrNull(position) as? OptionItem
                    if (item != null) {
                        adapter.onClick.invoke(item.category, item.id)
                    }
                }
            }
            8 -> {
                // Nullable cast: a null target makes the click a no-op instead of throwing.
                val host = target as BaseActionFragment<*>?
                host?.refreshData()
            }
            9 -> {
                val holder = target as J4.d_2
                val input = holder.i
                // When i is null, neither the clear nor the call to p happens.
                if (input != null) {
                    input.text?.clear()
                    holder.p()
                }
            }
            10 -> {
                val handler = target as J4.k_2
                handler.t()
            }
            11 -> {
                val holder = target as J4.w_2
                val input = holder.f
                if (input != null) {
                    // The caret is saved before the transformation swap and restored only if valid
                    // (-1 means no selection), so it does not jump after the text is re-rendered.
                    val start = input.selectionEnd
                    val method = input.transformationMethod
                    // A PasswordTransformationMethod is removed to show plain text; any other
                    // method, including none, is replaced by the shared password instance.
                    if (method is PasswordTransformationMethod) {
                        input.transformationMethod = null
                    } else {
                        input.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (start >= 0) {
                        input.setSelection(start)
                    }
                    holder.p()
                }
            }
            12 -> {
                val adapter = target as ItemsAdapter
                val tagged = view.tag
                // Only views tagged with a BaseStatus reach the callback; other tags are ignored.
                if (tagged is BaseStatus) {
                    adapter.onSingleItemClick.invoke(tagged)
                }
            }
            13 -> {
                val command = target as ConfirmOrderActivity
                val presenter = command.presenter
                // Example: created at 10000 ms and tapped at 10400 ms gives 400 < 1000, so only
                // the retry hint shows. A tap at 11200 ms gives 1200, so the confirm request is
                // sent.
                if (System.currentTimeMillis() - presenter.createdAt < 1000L) {
                    presenter.viewState.showRetryHint()
                } else {
                    presenter.requestConfirm()
                }
            }
            14 -> {
                val command = target as TordeRelActivity
                command.presenter.reload()
            }
            15 -> {
                val input = target as DigitInputEditText
                if (input.isFocused) {
                    input.setTextSelection(false)
                }
            }
            16 -> {
                val fragment = target as MainActiveOrdersChildFragment
                fragment.presenter.viewState.showLoadError()
            }
            17 -> {
                val fragment = target as MainOtherOrdersChildFragment
                fragment.presenter.loadOrders(true, false)
            }
            18 -> {
                val host = target as PassPollActivity
                val presenter = host.presenter
                val text = (host.binding.input as FixedTextInputEditText).text.toString()
                val job = presenter.loadJob
                // Submissions are ignored while a previous load job is still active.
                if (job == null || !job.isActive) {
                    val question = presenter.question
                    // Question index 0 takes free text, and an empty string stops with the
                    // empty-answer hint.
                    if (question != null && question.index == 0 && text.length == 0) {
                        presenter.viewState.showQuestion(MessageResources.emptyAnswer)
                    } else {
                        val currentQuestion = presenter.question
                        // Other questions need at least one selected answer. With a null question
                        // or null or empty answers, count stays 0, so the no-option hint shows and
                        // the early return skips the launch.
                        if (currentQuestion == null || currentQuestion.index != 0) {
                            var count = 0
                            if (currentQuestion != null) {
                                val answers = currentQuestion.answers
                                if (answers != null && !answers.isEmpty()) {
                                    count = answers.count { answer -> answer.selected }
                                }
                            }
                            if (count <= 0) {
                                presenter.viewState.showQuestion(MessageResources.noOptionSelected)
                                return
                            }
                        }
                        // Reached for index 0 with non-empty text, or when an answer is selected.
                        // Storing the job in loadJob makes the guard above block repeats until it
                        // completes.
                        presenter.loadJob = presenter.presenterScope.launch { DispatchingSuspendLambda(presenter, text, null, 16).invoke(this) }
                    }
                }
            }
            19 -> {
                val fragment = target as o_2
                // Runs in this order on every click: z is enabled only when Y7().a is non-null, x
                // toggles, and m flips (1 becomes 0, any other value becomes 1). Then x goes to O9
                // and x8 runs.
                fragment.z.isEnabled = fragment.Y7().a != null
                fragment.x.toggle()
                fragment.m = if (fragment.m == 1) 0 else 1
                fragment.O9(fragment.x)
                fragment.x8()
            }
            20 -> {
                val host = target as PoolOpenActivity
                val presenter = host.presenter
                presenter.viewState.updateSelection(presenter.selectedFilters)
            }
            21 -> {
                val host = target as FindAddressManuallyActivity
                val presenter = host.viewModel
                presenter.submitEvent(AddressQuery(presenter.address))
            }
            22 -> {
                val adapter = target as n2.q_2
                // Passes the negation of r1 to o rather than assigning it directly.
                adapter.o(!adapter.r1)
            }
            23 -> {
                val dialog = target as n2.g_2
                val provider = dialog.d
                val playback = provider.q1
                // Nothing happens when q1 is null or command 29 is unavailable. Otherwise the
                // current parameters are copied, overrides of track type 1 are cleared and that
                // type is re-enabled, and the result is set back on the player.
                if (playback != null && (playback as Player).isCommandAvailable(29)) {
                    val current = (playback as Player).trackSelectionParameters
                    val normal = current.buildUpon()
                    normal.clearOverridesOfType(1)
                    normal.setTrackTypeDisabled(1, false)
                    val updated = normal.build()
                    (playback as Player).trackSelectionParameters = updated
                    val info = provider.l
                    val label = provider.resources.getString(2131952532)
                    @Suppress("UNCHECKED_CAST")
                    (info.items as Array<String>)[1] = label
                    provider.q.dismiss()
                }
            }
            24 -> {
                val holder = target as n2.l_2
                val adapter = holder.d
                val position = holder.bindingAdapterPosition
                val anchor = adapter.F
                // Row 0 passes m and row 1 passes o, each with F, which !! makes throw if null.
                // Any other position, including -1 for a detached holder, dismisses q.
                if (position == 0) {
                    val selected = adapter.m
                    adapter.e(selected, anchor!!)
                } else if (position == 1) {
                    val selected = adapter.o
                    adapter.e(selected, anchor!!)
                } else {
                    adapter.q.dismiss()
                }
            }
            25 -> {
                val dialog = target as n2.g_2
                val provider = dialog.d
                val playback = provider.q1
                if (playback != null && (playback as Player).isCommandAvailable(29)) {
                    val current = (playback as Player).trackSelectionParameters
                    val normal = current.buildUpon()
                    // Same guard as kind 23, but overrides of type 3 are cleared, the ignored
                    // selection flags change, and the items array stays untouched.
                    normal.clearOverridesOfType(3)
                    // Only forced subtitles are still picked automatically.
                    normal.setIgnoredTextSelectionFlags(C.SELECTION_FLAG_FORCED.inv())
                    val updated = normal.build()
                    (playback as Player).trackSelectionParameters = updated
                    provider.q.dismiss()
                }
            }
            26 -> {
                val holder = target as n2.v_2
                // g runs on every click; only the two action ids go on to start q or r.
                holder.g()
                if (view.id == R.id.backward_action) {
                    holder.q.start()
                } else if (view.id == R.id.forward_action) {
                    holder.r.start()
                }
            }
            27 -> {
                val adapter = target as PartnerAdapter
                val recycler = adapter.recyclerView
                val position = if (recycler != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                if (position >= 0) {
                    @Suppress("UNCHECKED_CAST")
                    val item = adapter.items.getOrNull(position) as Pair<Int, String>?
                    adapter.selectedId = if (item != null) item.first.toInt() else -1
                    adapter.notifyDataSetChanged()
                }
            }
            28 -> {
                val host = target as DriversQueueDetailingActivity
                val presenter = host.presenter
                val tariff = presenter.selectedDriver
                // Details open only when a driver is selected.
                if (tariff != null) {
                    presenter.viewState.showPaymentDetails(tariff, presenter.filter)
                }
            }
            else -> {
                // Any kind outside 0 to 28, negatives included, lands here and finishes the image
                // viewer.
                val host = target as ImageViewerActivity
                host.finish()
            }
        }
    }
}
