/*
 * Routes clicks from several unrelated screens through one View.OnClickListener, with kind
 * choosing how target is cast and what runs. Kind 0 handles order action buttons in
 * OrderStatusFragment, kind 1 switches a date picker's view, kind 2 answers dialog buttons, and
 * kind 3 edits track selection overrides. Kinds 4 and 5 trigger an ActionHandle or collapse a
 * Toolbar action view, and any other kind selects a bottom navigation item. A kind paired with the
 * wrong target fails with a ClassCastException on the cast at the top of its branch.
 */
package app.messages

import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.CheckedTextView
import androidx.appcompat.widget.Toolbar
import media.selection.TrackSelectionView
import app.action.ActionHandle
import app.coroutines.CoroutineLauncher
import app.background.BackgroundCoroutine
import com.google.common.collect.ImmutableList
import app.common2.OrderAction
import app.dialog.DialogController
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.navigation.NavigationBarMenuView
import com.google.android.material.navigation.NavigationBarView
import app.ui.insets.InsetsPaddingFunction
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import media.selection.TrackItem
import ru.seltetia.android.pult.ui.dialog.DialogWrapper

class MultiClickListener(
    val target: Any,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val target = this.target as OrderStatusFragment
                // The button carries its OrderAction in its tag; a view without one is ignored.
                val action = view.tag as? OrderAction ?: return
                val ordinal = action.ordinal
                // Branches compare the enum ordinal, so they depend on OrderAction's declaration
                // order: 6 starts a background load, 8 opens DialogWrapper, and all others go
                // through the status helper.
                when (ordinal) {
                    6 -> {
                        val job = target.loadJob
                        // A new load starts only when there is no job or the last one is no longer
                        // active, so repeated taps do not stack loads; the job is kept in
                        // target.loadJob for the next check.
                        if (job?.isActive != true) {
                            target.loadJob =
                                CoroutineLauncher.launch(target.scope, null, null, BackgroundCoroutine(target, action, null, 28), 3)
                        }
                    }
                    
                    // EXTRA_TYPE tells the DialogWrapper activity which dialog to show.
                    8 -> target.startActivity(
                        Intent(view.context, DialogWrapper::class.java)
                            .putExtra("EXTRA_TYPE", "TYPE_SELECT_ADDRESS_AND_BUILD_ROUTE")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                    
                    else -> {
                        // The button tagged with this action shows its loading state before the
                        // helper runs, and the helper's (ok, message) result is forwarded to
                        // InsetsPaddingFunction(target, 10).
                        OrderStatusFragment.activateButton(target, action)
                        val context = view.context
                        target.workStatusHelper.handleStatusClick(context, action) { ok, message -> InsetsPaddingFunction(target, 10).invoke(ok, message) }
                    }
                }
            }
            
            1 -> {
                val target = this.target as com.google.android.material.datepicker.MaterialCalendar<*>
                // The calendar switches between its day and year views. The switch itself is not
                // public, so the calendar's own toggle view is clicked, whose listener does it.
                target.view?.findViewById<View>(com.google.android.material.R.id.month_navigation_fragment_toggle)
                    ?.takeIf { it !== view }?.performClick()
            }
            
            2 -> {
                val target = this.target as DialogController
                val firstMessage = target.firstMessage
                val secondMessage = target.secondMessage
                val thirdMessage = target.thirdMessage
                // Only the button the view matches is answered, and only when a Message is stored
                // for it; Message.obtain sends a copy, so the stored template survives the
                // recycling that follows delivery.
                val message = if (view === target.firstButton && firstMessage != null) {
                    Message.obtain(firstMessage)
                } else if (view === target.secondButton && secondMessage != null) {
                    Message.obtain(secondMessage)
                } else if (view === target.thirdButton && thirdMessage != null) {
                    Message.obtain(thirdMessage)
                } else null
                message?.sendToTarget()
                // Whichever view was clicked, message 1 carrying target.dialog is then posted to
                // target.handler.
                target.handler.obtainMessage(1, target.dialog).sendToTarget()
            }
            
            3 -> {
                val target = this.target as TrackSelectionView
                val overrides = target.g
                // The views compared with target.c and target.d each empty the overrides and set
                // target.l to opposite values; any other view is a track row whose TrackItem tag
                // gives its group and track index.
                if (view === target.c) {
                    target.l = true
                    overrides.clear()
                } else if (view === target.d) {
                    target.l = false
                    overrides.clear()
                } else {
                    target.l = false
                    val trackItem = view.tag as TrackItem
                    val groupInfo: Tracks.Group = trackItem.groupInfo
                    val group: TrackGroup = groupInfo.mediaTrackGroup
                    val trackIndex = trackItem.trackIndex
                    val existing = overrides[group] as TrackSelectionOverride?
                    if (existing == null) {
                        val allowMultiple = target.i
                        val isEmpty = overrides.isEmpty()
                        if (!allowMultiple && !isEmpty) {
                            overrides.clear()
                        }
                        overrides.put(group, TrackSelectionOverride(group, ImmutableList.of(trackIndex)))
                    } else {
                        // An existing override is edited on a copy of its indices: with [0, 2],
                        // clicking checked track 2 when removal is allowed gives [0], while
                        // clicking unchecked track 1 gives [0, 2, 1] for an adaptive group and [1]
                        // otherwise.
                        val list = ArrayList(existing.trackIndices)
                        val isChecked = (view as CheckedTextView).isChecked
                        val allowAdaptive = target.h
                        val adaptive = if (allowAdaptive && groupInfo.isAdaptiveSupported) true else false
                        // Removing a checked track is allowed for an adaptive group or when
                        // target.i is true and target.f has more than one entry; otherwise a
                        // checked click leaves the override unchanged.
                        val isTrackTypeDisabled = adaptive || (target.i && target.f.size > 1)
                        if (isChecked && isTrackTypeDisabled) {
                            list.remove(trackIndex)
                            if (list.isEmpty()) {
                                // Removing the last index drops the group's entry rather than
                                // keeping an empty override.
                                overrides.remove(group)
                            } else {
                                overrides.put(group, TrackSelectionOverride(group, list))
                            }
                        } else if (!isChecked) {
                            if (adaptive) {
                                list.add(trackIndex)
                                overrides.put(group, TrackSelectionOverride(group, list))
                            } else {
                                overrides.put(group, TrackSelectionOverride(group, ImmutableList.of(trackIndex)))
                            }
                        }
                    }
                }
                // Runs after every path of this branch, including the two clearing ones.
                target.a()
            }
            
            4 -> (target as ActionHandle).trigger()
            5 -> (target as Toolbar).collapseActionView()
            else -> {
                // itemData!! throws when the item view has no menu item bound.
                val itemData = (view as NavigationBarItemView).itemData
                val target: NavigationBarMenuView = this.target as BottomNavigationMenuView
                // The bar performs the item's action and, when the menu does not report it as
                // handled, marks the item checked.
                (target.parent as NavigationBarView).selectedItemId = itemData!!.itemId
            }
        }
    }
}
