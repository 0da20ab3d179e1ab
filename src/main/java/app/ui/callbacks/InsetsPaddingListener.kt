/*
 * Dispatches on an integer fixed at construction to one of many per-screen handlers. Each handler
 * casts the stored target to one concrete activity or view type. Kinds 0 to 28 read the second
 * call argument as WindowInsetsCompat and rewrite padding on that screen's binding root or one of
 * its child views, and kind 4 also moves a constrained container and toggles a panel's visibility.
 * Any other kind ignores the insets and switches a TimeToOrderView from its content panel to its
 * two buttons. The first call argument is never read, and every path returns Unit.
 */
package app.ui.callbacks

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.WindowInsetsCompat
import app.insets.layoutInsets
import insets.InsetsUtils.systemBarInsets as screenInsets
import app.overlay.views.TimeToOrderView
import app.startup.AndroidUtils
import transitions.TransitionManagerHelper
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.BalanceActivity
import ru.seltetia.android.pult.ui.activity.BalanceTransferActivity
import ru.seltetia.android.pult.ui.activity.ChangePartnerActivity
import ru.seltetia.android.pult.ui.activity.DriversQueueDetailingActivity
import ru.seltetia.android.pult.ui.activity.EnterActivity
import ru.seltetia.android.pult.ui.activity.FuelCardsActivity
import ru.seltetia.android.pult.ui.activity.GFMotivationActivity
import ru.seltetia.android.pult.ui.activity.LeagueActivity
import ru.seltetia.android.pult.ui.activity.LeaguePrizeTableActivity
import ru.seltetia.android.pult.ui.activity.MinimalkasActivity
import ru.seltetia.android.pult.ui.activity.NewMotivationActivity
import ru.seltetia.android.pult.ui.activity.OfertaActivity
import ru.seltetia.android.pult.ui.activity.OrderDocumentsActivity
import ru.seltetia.android.pult.ui.activity.OrderParkingsActivity
import ru.seltetia.android.pult.ui.activity.PTKDiscountActivity
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity
import ru.seltetia.android.pult.ui.activity.SupportDialogActivity
import ru.seltetia.android.pult.ui.activity.QuanetroActivity
import ru.seltetia.android.pult.ui.activity.QuanetroTicketActivity
import ru.seltetia.android.pult.ui.activity.VideoPlayerActivity
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity
import ru.seltetia.android.pult.ui.activity.create_order.OrderPaymentMethodActivity
import ru.seltetia.android.pult.ui.activity.create_order.OrderSelectRequirementsActivity
import ru.seltetia.android.pult.ui.activity.create_order.OrderSelectTypeAutoActivity
import ru.seltetia.android.pult.ui.activity.statistics.StatisticsActivity
import ru.seltetia.android.pult.ui.activity.statistics.StatisticsOrdersActivity
import ru.seltetia.android.pult.ui.activity.withdraw.WithdrawSenimActivity
import ru.seltetia.android.pult.ui.screens.violations.ViolationsActivity

// Shared callback: kinds 0..28 apply window insets to a screen's layout,
// any other kind switches the buttons of a TimeToOrderView.
class InsetsPaddingListener(val target: Any?, val kind: Int) : (Any?, Any?) -> Any {

    /**
     * Both the kind and the target are set at construction, so each instance takes the same branch
     * on every call. Only p2 is used, and only by kinds 0 to 28, which cast it to
     * WindowInsetsCompat. Any other p2 makes those kinds throw before padding changes. The
     * function type's return is Any, so Unit is returned to satisfy it.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any {
        when(kind) {
            // This is the common pattern. It keeps the current left, top and right padding and
            // replaces the bottom with the bottom edge of screenInsets. Because the bottom is
            // assigned rather than added, repeated dispatch with the same insets leaves the same
            // result. For example, padding (16, 24, 16, 0) with a bottom inset of 48 becomes (16,
            // 24, 16, 48), and a second call still gives 48.
            0 -> {
                // A null target, or one of another type, makes this cast throw. The kind number
                // must therefore match the screen that registered this listener.
                with(target as BalanceActivity) {
                    // The local copies the activity's binding once. Inside the nested with,
                    // paddingLeft, paddingTop and paddingRight then resolve to the root view's
                    // current values.
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite as kind 0, applied to the BalanceTransferActivity root.
            1 -> {
                with(target as BalanceTransferActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the ChangePartnerActivity root.
            2 -> {
                with(target as ChangePartnerActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the DriversQueueDetailingActivity root.
            3 -> {
                with(target as DriversQueueDetailingActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Unlike the other kinds, this one reacts to the on-screen keyboard. It sets top
            // padding from the status bars and bottom padding from layoutInsets. It also gives the
            // container a bottom margin equal to the keyboard height and hides or restores
            // optionsLayout.
            4 -> {
                with(target as EnterActivity) {
                    // All three inset values below are read from this one WindowInsetsCompat. This
                    // keeps status bar, keyboard and layout edges consistent within a single pass.
                    val insets = p2 as WindowInsetsCompat
                    val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
                    val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                    val bottomInsets = layoutInsets(insets)
                    // A keyboard counts as shown whenever its bottom inset is above zero. An ime
                    // inset of exactly 0 takes the hidden path.
                    val keyboardEnabled = ime.bottom > 0
                    with(binding) {
                        // Top padding is replaced by the status bar height, not kept as in the
                        // other kinds. The bottom becomes 0 while the keyboard is shown, so the
                        // layout bottom inset and the keyboard margin are never applied together.
                        // With ime.bottom 800 and a layout bottom of 48, padding bottom is 0 and
                        // the container margin is 800. With the keyboard hidden, padding bottom is
                        // 48 and the margin is 0.
                        root.setPadding(
                            root.paddingLeft,
                            statusBars.top,
                            root.paddingRight,
                            if (!keyboardEnabled) bottomInsets.bottom else 0
                        )
                        // The transition helper is called before the constraint set is applied.
                        // That keeps it ahead of the margin change it is meant to cover.
                        TransitionManagerHelper.beginDelayedTransition(root, null)
                        // Cloning copies every constraint currently on root, so applying the set
                        // later only alters what is changed in between. The root cast throws if
                        // the binding root is not a ConstraintLayout.
                        val set = ConstraintSet()
                        set.clone(root as ConstraintLayout)
                        // Only the container's bottom margin is changed, and it is set to the
                        // keyboard height, which is 0 when the keyboard is hidden. R.id.container
                        // must be a child of root for applyTo to affect a view.
                        set.setMargin(R.id.container, ConstraintSet.BOTTOM, ime.bottom)
                        set.applyTo(root as ConstraintLayout)
                        // While the keyboard is shown, the options layout is hidden whatever its
                        // tag holds. On the hidden path it is changed only when the tag is an Int.
                        if (keyboardEnabled) {
                            optionsLayout.visibility = View.GONE
                        } else if (optionsLayout.tag is Int) when ((optionsLayout.tag as Int)) {
                            // the tag keeps the visibility to restore once the keyboard is hidden
                            View.VISIBLE -> {
                                // Any tag value other than VISIBLE, GONE or INVISIBLE matches no
                                // branch. A null or non-Int tag fails the check above. In both
                                // cases optionsLayout keeps its current visibility, which may
                                // still be GONE from an earlier keyboard pass.
                                optionsLayout.visibility = View.VISIBLE
                            }
                            View.GONE -> {
                                optionsLayout.visibility = View.GONE
                            }
                            View.INVISIBLE -> {
                                optionsLayout.visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the FuelCardsActivity root.
            5 -> {
                with(target as FuelCardsActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the GFMotivationActivity root.
            6 -> {
                with(target as GFMotivationActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the LeagueActivity root.
            7 -> {
                with(target as LeagueActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the LeaguePrizeTableActivity root.
            8 -> {
                with(target as LeaguePrizeTableActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the MinimalkasActivity root.
            9 -> {
                with(target as MinimalkasActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the NewMotivationActivity root.
            10 -> {
                with(target as NewMotivationActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the OfertaActivity root.
            11 -> {
                with(target as OfertaActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the OrderDocumentsActivity root.
            12 -> {
                with(target as OrderDocumentsActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the OrderParkingsActivity root.
            13 -> {
                with(target as OrderParkingsActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the PTKDiscountActivity root.
            14 -> {
                with(target as PTKDiscountActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the PaidShiftsActivity root.
            15 -> {
                with(target as PaidShiftsActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the SupportDialogActivity root.
            16 -> {
                with(target as SupportDialogActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the QuanetroActivity root.
            17 -> {
                with(target as QuanetroActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the QuanetroTicketActivity root.
            18 -> {
                with(target as QuanetroTicketActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // This kind reverses the usual pattern. Only the top padding changes, and it is taken
            // from the system bars inset via getInsets rather than screenInsets. The existing
            // bottom padding is kept.
            19 -> {
                with(target as VideoPlayerActivity) {
                    val binding = binding
                    // The non-null assertion throws NullPointerException if the binding's root is
                    // null when insets arrive.
                    with(binding.root!!) {
                        setPadding(
                            paddingLeft,
                            (p2 as WindowInsetsCompat).getInsets(WindowInsetsCompat.Type.systemBars()).top,
                            paddingRight,
                            paddingBottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the ViolationsActivity root.
            20 -> {
                with(target as ViolationsActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Padding goes on controlsLayout rather than root, so the rest of the screen keeps its
            // padding. The bottom is the inset plus whatever AndroidUtils.dpToPx returns for 16f.
            // With a bottom inset of 48 and dpToPx giving 32, the bottom padding becomes 80, and
            // it stays 80 on repeat calls because it is assigned, not added.
            21 -> {
                with(target as FotoapparatActivity) {
                    val binding = binding
                    with(binding.controlsLayout) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom + AndroidUtils.dpToPx(
                                16f
                            )
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the CreateOrderActivity root.
            22 -> {
                with(target as CreateOrderActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the OrderPaymentMethodActivity root.
            23 -> {
                with(target as OrderPaymentMethodActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite. This binding's root is nullable, so the assertion throws
            // if it is null.
            24 -> {
                with(target as OrderSelectRequirementsActivity) {
                    val binding = binding
                    with(binding.root!!) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite. As in kind 24, a null root throws at the assertion.
            25 -> {
                with(target as OrderSelectTypeAutoActivity) {
                    val binding = binding
                    with(binding.root!!) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite. The root is cast to View so that the padding members
            // resolve on a View receiver.
            26 -> {
                with(target as StatisticsActivity) {
                    val binding = binding
                    with(binding.root as View) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the StatisticsOrdersActivity root.
            27 -> {
                with(target as StatisticsOrdersActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            // Same bottom-inset rewrite, applied to the WithdrawSenimActivity root.
            28 -> {
                with(target as WithdrawSenimActivity) {
                    val binding = binding
                    with(binding.root) {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            screenInsets(p2 as WindowInsetsCompat).bottom
                        )
                    }
                }
            }
            else -> {
                // Every kind outside 0 to 28 lands here, including negative ones, so the target
                // must then be a TimeToOrderView. The insets argument is not used.
                with(target as TimeToOrderView) {
                    // Safe calls skip any of the three views that is null, so a partly built view
                    // does not throw. The views that are present still switch.
                    contentPanel?.visibility = View.GONE
                    this.primaryButton?.visibility = View.VISIBLE
                    this.secondaryButton?.visibility = View.VISIBLE
                }
            }
        }
        // Unit is returned after every branch that completes. A failed cast or assertion throws
        // before reaching this point.
        return Unit
    }

}
