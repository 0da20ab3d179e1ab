/*
 * Routes one two-argument function object to one of many behaviours, chosen by the integer kind
 * fixed at construction, with target as the screen, presenter or collector it acts on. Most kinds
 * handle window insets: they cast p2 to WindowInsetsCompat and move a bottom inset into a view's
 * padding, a card's content padding or a stored offset. The other kinds toggle settings items,
 * answer a list-item action with a rating dialog, finish a loading state, or take one counting
 * step over coroutine context elements. Each branch casts target and both arguments to the types
 * its kind expects, so a mismatched kind and target throws ClassCastException. The file-wide
 * suppression lets kind 12 read members such as collectContext and parentHandle that are not
 * otherwise visible here. The companion's applyInsets installs a listener that feeds the content
 * insets of a view to a callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.insets

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import app.events.OptionCategory
import app.events.OptionCategory as SettingsCategory
import app.dialogs.RateOrderDialog
import app.messages.OrderStatusFragment
import app.orders.main.OtherOrdersClickHandler
import app.driver.registration.RegistrationView as RegistrationAutoView
import app.util4.Toaster
import windowinsets.barInsets
import windowinsets.contentInsets
import ru.seltetia.android.pult.ui.activity.AboutAppActivity
import ru.seltetia.android.pult.ui.activity.AddBankCardActivity
import ru.seltetia.android.pult.ui.activity.AppSettingsActivity
import ru.seltetia.android.pult.ui.screens.ap_settings.SelectionSettingsActivity
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzFragment
import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiFragment
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelActivity
import ru.seltetia.android.pult.ui.screens.barriers.BarriersActivity
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity
import ru.seltetia.android.pult.ui.screens.driverprofile.DriverProfileActivity
import ru.seltetia.android.pult.ui.screens.heatmaps.HeatMapsActivity
import ru.seltetia.android.pult.ui.screens.help.videoinstructions.VideoInstructionsActivity
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment
import ru.seltetia.android.pult.ui.screens.main.orders.MainOtherOrdersChildFragment
import ru.seltetia.android.pult.ui.screens.polls.PassPollActivity
import ru.seltetia.android.pult.ui.screens.polls.PollListActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.auction.PoolAuctionOrdersActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexActivity
import ru.seltetia.android.pult.ui.screens.rating.ap.APRatingDetailsActivity
import ru.seltetia.android.pult.ui.screens.rating.client.ClientRatingDetailsActivity
import ru.seltetia.android.pult.ui.screens.registration.RegistrationAutoActivity
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity
import ru.seltetia.android.pult.ui.screens.registration.RegistrationULBirzhaActivity
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationAutoPresenter
import ru.seltetia.android.pult.ui.screens.search.FindAddressManuallyActivity
import ru.seltetia.android.pult.ui.screens.search.FindAddressOnMapActivity
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlin.coroutines.CoroutineContext

/**
 * Two-argument callback shared by several screens; [kind] selects the behaviour
 * and [target] is the owner it acts on.
 */
@OptIn(InternalCoroutinesApi::class)
class InsetsPaddingFunction(
    val target: Any,
    val kind: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Each call must pass arguments shaped for this instance's kind. The inset kinds ignore p1 and
     * read only p2. Every branch returns Unit except kind 12, which returns the updated Int count.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        when (kind) {
            // Plain inset kinds all follow this pattern: keep the root's left, top and right
            // padding and replace only its bottom with the content bottom inset. Because the value
            // replaces rather than adds, repeated dispatches do not pile up; a 48 px inset always
            // yields paddingBottom 48.
            0 -> {
                val activity = target as SelectionSettingsActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            27 -> {
                val activity = target as AboutAppActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            25 -> {
                val activity = target as FindAddressManuallyActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            26 -> {
                val activity = target as FindAddressOnMapActivity
                val insets = p2 as WindowInsetsCompat
                // The card gets the content bottom inset while logoOffset keeps the bar bottom
                // inset; the two values can differ.
                activity.binding.bottomCard.setContentPadding(0, 0, 0, insets.contentInsets().bottom)
                activity.logoOffset = insets.barInsets().bottom
                Unit
            }
            // The chat screen splits the bottom space between the root and the input card,
            // depending on whether the keyboard is showing.
            5 -> {
                val activity = target as ChatActivity
                val insets = p2 as WindowInsetsCompat
                // 8 is the IME inset type
                val imeBottom = insets.getInsets(8).bottom
                val barBottom = insets.barInsets().bottom
                val root = activity.binding.root
                // The root is padded by the keyboard height, so it gets 0 when the keyboard is
                // hidden.
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, imeBottom)
                // The card takes the bar inset only while the keyboard is hidden, so the two
                // paddings never stack. With an IME inset of 800 and a bar inset of 48, the root
                // gets 800 and the card 0. With the keyboard hidden, the root gets 0 and the card
                // 48.
                activity.binding.inputCard.setContentPadding(0, 0, 0, if (imeBottom > 0) 0 else barBottom)
                // Runs after both paddings change, so the list scrolls to the last message within
                // the newly resized area.
                activity.scrollToLastMessage(false)
                Unit
            }
            21 -> {
                val activity = target as RegistrationAutoActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            28 -> {
                val activity = target as AddBankCardActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            // Kind 24 is not inset-related: p1 is a set of item indexes and p2 their enabled flag,
            // passed straight to the presenter's view state.
            24 -> {
                @Suppress("UNCHECKED_CAST")
                val indexes = p1 as Set<Int>
                val checked = p2 as Boolean
                ((target as RegistrationAutoPresenter).viewState as RegistrationAutoView).setItemsEnabled(
                    indexes,
                    checked,
                )
                Unit
            }
            2 -> {
                val fragment = target as APSettTaxiFragment
                val category = p1 as SettingsCategory
                val id = p2 as String
                val presenter = fragment.presenter
                // The view state is refreshed only when toggleItem reports true. A toggle that
                // returns false leaves the displayed settings untouched.
                if (presenter.toggleItem(category, id)) {
                    // For the car-classes category the blocks are rebuilt before setSettings, so
                    // the view receives state that already reflects the rebuilt blocks.
                    if (category == SettingsCategory.CAR_CLASSES) {
                        presenter.rebuildBlocks()
                    }
                    presenter.viewState.setSettings(presenter.state)
                }
                Unit
            }
            1 -> {
                val fragment = target as APSettGruzFragment
                val category = p1 as SettingsCategory
                val id = p2 as String
                val presenter = fragment.presenter
                // Unlike kind 2, the toggle result is ignored here, and showTomorrowData runs
                // after every toggle.
                presenter.toggleItem(category, id)
                presenter.showTomorrowData()
                Unit
            }
            17 -> {
                val activity = target as PoolOpenActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            7 -> {
                val activity = target as HeatMapsActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            14 -> {
                val activity = target as PollListActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            13 -> {
                val activity = target as PassPollActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            8 -> {
                val activity = target as VideoInstructionsActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            3 -> {
                val activity = target as TordeRelActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            6 -> {
                val activity = target as DriverProfileActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            4 -> {
                // Uses the same split as kind 26: the bottom card takes the content inset and
                // logoOffset takes the bar inset.
                val activity = target as BarriersActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom)
                activity.binding.bottomCard.setContentPadding(0, 0, 0, insets.contentInsets().bottom)
                activity.logoOffset = insets.barInsets().bottom
                Unit
            }
            18 -> {
                val activity = target as LorvoDexActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            10 -> {
                val fragment = target as OrderStatusFragment
                val success = p1 as Boolean
                val message = p2 as String?
                for (button in fragment._fields) {
                    button.hideLoading()
                }
                // Loading indicators are cleared on every button in _fields whatever the outcome.
                // A toast appears only for a failure with a non-null message, and only while the
                // fragment still has a context.
                if (!success && message != null) {
                    val context = fragment.context
                    if (context != null) {
                        Toaster.show(context, message)
                    }
                }
                Unit
            }
            22 -> {
                val activity = target as RegistrationDriverActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            12 -> {
                // Kind 12 takes the running count in p1 and a context element in p2, and returns
                // the new count, so it can serve as the step of a fold over a coroutine context.
                val collector = target as SafeCollector<*>
                var count = p1 as Int
                val element = p2 as CoroutineContext.Element
                val key = element.key
                val collectElement = collector.collectContext[key]
                // A Job element is matched against the collector's Job by ancestry rather than
                // identity, because emission may happen inside nested scope coroutines.
                if (key === Job) {
                    val collectJob = collectElement as Job?
                    // Walk up through scope coroutines to the job that actually emits
                    var emissionParent: Job? = element as Job
                    // The walk stops at the collector's Job, at the first ancestor that is not a
                    // ScopeCoroutine, or when the parent chain runs out and leaves null.
                    while (emissionParent != null) {
                        if (emissionParent === collectJob || emissionParent !is ScopeCoroutine<*>) {
                            break
                        }
                        emissionParent = emissionParent.parentHandle?.parent
                    }
                    // Reaching anything other than the collector's Job means the emission comes
                    // from a different coroutine, which this step rejects by throwing.
                    if (emissionParent !== collectJob) {
                        throw IllegalStateException(
                            ("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " +
                                emissionParent + ", expected child of " + collectJob +
                                ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                                .toString(),
                        )
                    }
                    // The count goes up only when the collector actually has a Job. If both sides
                    // lack one, the walk ends at null and the count stays the same.
                    if (collectJob != null) {
                        count++
                    }
                } else if (element !== collectElement) {
                    // A mismatched non-Job element sets the count to Int.MIN_VALUE. Later
                    // increments keep it negative; for example, three more matches give
                    // Int.MIN_VALUE + 3, so a mismatch stays detectable.
                    count = Int.MIN_VALUE
                } else {
                    count++
                }
                count
            }
            11 -> {
                val fragment = target as MainOtherOrdersChildFragment
                val view = p1 as View
                val action = p2 as Int
                // The position comes from the clicked view's RecyclerView layout params, so the
                // view must be a direct child of the list. When the binding has no recyclerView,
                // the position is -1 and nothing happens.
                val position = if (fragment.binding?.recyclerView != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                if (position >= 0) {
                    // An out-of-range position yields null from getOrder, and no popup is
                    // shown.
                    val order = fragment.adapter?.getOrder(position)
                    if (order != null) {
                        // The dialog is created once and kept on the fragment, and later actions
                        // reuse it. Only setRating runs again, with the action and the order id.
                        if (fragment.dialog == null) {
                            val context = fragment.requireContext()
                            fragment.dialog = RateOrderDialog(context, OtherOrdersClickHandler(fragment, 1))
                        }
                        fragment.dialog?.setRating(action, order.orderId)
                    }
                }
                Unit
            }
            9 -> {
                val fragment = target as MainMapFragment
                val insets = p2 as WindowInsetsCompat
                // The bar bottom inset is stored on every dispatch, even when there is no top
                // panel to adjust.
                fragment.bottomInset = insets.barInsets().bottom
                if (fragment.binding.topPanel != null) {
                    // 128 is the display cutout inset type
                    val cutout = insets.getInsets(128)
                    // Copy the layout constraints, shift the panel by the cutout, apply back
                    val constraints = ConstraintSet()
                    // Cloning the current constraints first keeps every other constraint as laid
                    // out, so applyTo changes only the three margins set below.
                    constraints.clone(fragment.binding.root)
                    // Each margin takes one side of the cutout inset: top, right and left in turn.
                    constraints.setMargin(2131362718, 3, cutout.top)
                    constraints.setMargin(2131362718, 7, cutout.right)
                    constraints.setMargin(2131362718, 6, cutout.left)
                    constraints.applyTo(fragment.binding.root)
                }
                Unit
            }
            20 -> {
                val activity = target as ClientRatingDetailsActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            16 -> {
                val activity = target as PoolILSOrdersActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            15 -> {
                val activity = target as PoolAuctionOrdersActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            19 -> {
                val activity = target as APRatingDetailsActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            23 -> {
                val activity = target as RegistrationULBirzhaActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
            else -> {
                // Any kind not listed above, including unexpected values, lands here and casts
                // target to AppSettingsActivity.
                val activity = target as AppSettingsActivity
                val insets = p2 as WindowInsetsCompat
                val root = activity.binding.root
                val bottom = insets.contentInsets().bottom
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
                Unit
            }
        }

    companion object {
        /** Hands [view]'s system-bar and cutout insets to [block] on every inset dispatch. */
        @JvmStatic
        fun applyInsets(view: View, block: (androidx.core.graphics.Insets) -> Unit) {
            // This replaces any listener already set on the view, and block runs again on every
            // later inset dispatch.
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
                block(insets.contentInsets())
                // The insets are returned unchanged and not consumed, so the view's children still
                // receive the full insets.
                insets
            }
        }
    }
}
