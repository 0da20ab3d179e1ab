/*
 * Handles clicks on profile-screen views, with the constructor's mode choosing one of ten
 * branches. Some modes forward straight to the fragment's view model, and others start an activity
 * from the clicked view's context. Mode 1 builds a confirmation dialog whose secondary button runs
 * ActionCallback mode 2, and mode 3 switches the published driver state. Mode 2 and the fallback
 * create a dialog holder once, keep it on the fragment and reuse it on later clicks. The fallback
 * refills its reused dialog with priority figures from AppSettings on every click, showing or
 * hiding each row by that row's own enable flag.
 */
package app.mainprofile

import app.status.DriverStatus
import app.coroutines.CoroutineLauncher
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.dialogs.PreviewMessageDialog
import app.dialogs.ProgressDialogHolder
import app.picker.MessageDialog
import app.settings.AppSettings
import app.settings2.DriverStatePublisher
import app.settings2.FeatureState
import app.settings2.WorkStatusManager
import app.sound.ActionPayload
import app.util.AppUtils
import ru.seltetia.android.pult.ui.screens.driverprofile.DriverProfileActivity
import ru.seltetia.android.pult.ui.screens.rating.ap.APRatingDetailsActivity
import ru.seltetia.android.pult.ui.screens.rating.client.ClientRatingDetailsActivity
import ru.seltetia.android.pult.ui.activity.LeagueActivity
import app.order.adapter.ItemInfo

/**
 * Click listener for the profile screen; [mode] selects the action.
 */
class ToolbarClickHandler(
    private val profileFragment: MainProfileFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // Finance item
                profileFragment.viewModel.onItemClicked(ItemInfo.FINANCE)
            }
            1 -> {
                // Work status switch: ask for confirmation
                val ctx = profileFragment.requireContext()
                val dialogType = 5
                val builder = app.dialogs.MessageDialogBuilder(MessageDialog(ctx), dialogType)
                builder.setTitleRes(0x7f1301c5)

                // The status is read once for the message and again for the button label; both
                // depend only on whether it is BREAK.
                val currentStatus = WorkStatusManager.getStatus()
                val labelRes = if (currentStatus == DriverStatus.BREAK) {
                    0x7f1303b6
                } else {
                    0x7f130532
                }
                builder.setMessageRes(labelRes)

                val toggleTextRes = if (WorkStatusManager.getStatus() == DriverStatus.BREAK) {
                    0x7f130050
                } else {
                    0x7f130063
                }
                // The secondary button runs ActionCallback mode 2, which launches the status
                // change unless an earlier one is still active; the primary button is given no
                // action.
                builder.setSecondaryButton(toggleTextRes, ActionCallback(profileFragment, 2))
                builder.setPrimaryButton(0x7f13003b, null)
                builder.buildDialog()?.show()
            }
            2 -> {
                // Work experience dialog
                if (profileFragment.pollController == null) {
                    profileFragment.pollController = ProgressDialogHolder(profileFragment.requireContext())
                }
                profileFragment.pollController?.let { holder ->
                    val dlg = holder.dialog
                    AppUtils.logScreenView(holder.context, "WorkExperienceDetailsDialog")
                    // runCatching swallows any exception from show(), so start() still runs;
                    // show() is only called when the dialog is not already showing.
                    runCatching { if (dlg != null && !dlg.isShowing) dlg.show() }
                    holder.start()
                }
            }
            3 -> {
                // State toggle (on/off)
                val vm = profileFragment.viewModel
                val stateFlow = DriverStatePublisher.stateFlow
                // When the state is DISABLED the click only shows an info dialog. Any other state
                // is switched to DISABLED, a notice is posted and StateUpdateCoroutine mode 4 is
                // launched.
                if (stateFlow.value == FeatureState.DISABLED) {
                    vm.postEvent(ShowInfoDialog)
                } else {
                    DriverStatePublisher.publishState(FeatureState.DISABLED)
                    val result = ActionPayload.SHORT
                    vm.postEvent(NoticeEvent(0x7f130252))
                    CoroutineLauncher.launch(vm, null, null, StateUpdateCoroutine(vm, 4), 3)
                }
            }
            4 -> {
                // Driver profile
                val ctx = view.context
                profileFragment.startActivity(Intent(ctx, DriverProfileActivity::class.java))
            }
            // Modes 4 and 5 both open DriverProfileActivity.
            5 -> {
                // Driver profile (alternate)
                val ctx = view.context
                profileFragment.startActivity(Intent(ctx, DriverProfileActivity::class.java))
            }
            6 -> {
                // Client ratings
                val ctx = view.context
                profileFragment.startActivity(Intent(ctx, ClientRatingDetailsActivity::class.java))
            }
            7 -> {
                // League
                val ctx = view.context
                profileFragment.startActivity(Intent(ctx, LeagueActivity::class.java))
            }
            8 -> {
                // AP ratings
                val ctx = view.context
                profileFragment.startActivity(Intent(ctx, APRatingDetailsActivity::class.java))
            }
            else -> {
                // Priority details dialog
                if (profileFragment.bannerController == null) {
                    // Created once and cached on the fragment, so every later click refreshes the
                    // same dialog's views.
                    profileFragment.bannerController = PreviewMessageDialog(profileFragment.requireContext())
                }
                profileFragment.bannerController?.let { holder ->
                    val dlg = holder.dialog
                    val ctx: Context = holder.context
                    AppUtils.logScreenView(ctx, "WorkExperienceDetailsDialog")
                    runCatching { if (dlg != null && !dlg.isShowing) dlg.show() }

                    // Wire progress bars
                    val priorityAuto = holder.progress6OrTitleView as ProgressBar?
                    val priorityAutoLabel = holder.label6OrFirstImage as TextView?
                    val priorityBrend = holder.progress5 as ProgressBar?
                    val priorityBrendLabel = holder.label5OrDivider as TextView?
                    val priorityExperience = holder.progress1OrMessage as ProgressBar?
                    val priorityExperienceLabel = holder.label4OrImagesLayout as TextView?
                    val priorityAp = holder.progress3OrActions as ProgressBar?
                    val priorityApLabel = holder.label3OrActionsLayout as TextView?
                    val priorityDriver = holder.progress2OrDateFormatter as ProgressBar?
                    val priorityDriverLabel = holder.label2OrBodyView
                    val priorityTotalLabel = holder.label1OrDateView

                    // Total progress
                    val totalProc = AppSettings.priorityTotalProc.getInt(0)
                    val totalRaw = AppSettings.priorityTotal.getInt(0)
                    // Both settings default to 0 when unset. For example, with 75 and 120 the
                    // label becomes the first string, then "75% (120 ", the second string and a
                    // closing parenthesis.
                    priorityTotalLabel?.setText(
                        "${ctx.getString(0x7f1300c6)} $totalProc% ($totalRaw ${ctx.getString(0x7f13071f)})"
                    )
                    // The total bar is always shown and gets the same percentage as the label,
                    // read again from priorityTotalProc.
                    val priorityTotal = holder.progress4OrActionListener as ProgressBar?
                    PreviewMessageDialog.applyProgress(holder, priorityTotal, AppSettings.priorityTotalProc.getInt(0))

                    // Driver rating
                    if (AppSettings.priorityDriverRatingEn.value) {
                        // Each of the five rows follows this pattern. When its flag is set, the
                        // label and bar are made visible, the label gets a resource string plus
                        // the percentage, and applyProgress sets the bar from the same setting.
                        priorityDriverLabel?.visibility = View.VISIBLE
                        priorityDriver?.visibility = View.VISIBLE
                        priorityDriverLabel?.setText("${ctx.getString(0x7f1300c5)} ${AppSettings.priorityDriverRating.getInt(0)}%")
                        PreviewMessageDialog.applyProgress(holder, priorityDriver, AppSettings.priorityDriverRating.getInt(0))
                    } else {
                        // GONE rather than INVISIBLE, so a disabled row takes no space. Setting it
                        // explicitly matters because the holder is reused, and a row shown on an
                        // earlier click would otherwise stay visible.
                        priorityDriverLabel?.visibility = View.GONE
                        priorityDriver?.visibility = View.GONE
                    }

                    // AP rating
                    if (AppSettings.priorityApRatingEn.value) {
                        priorityApLabel?.visibility = View.VISIBLE
                        priorityAp?.visibility = View.VISIBLE
                        // The AP row uses priorityApRatingProc for both the text and the bar,
                        // while its enable flag is priorityApRatingEn.
                        priorityApLabel?.setText("${ctx.getString(0x7f1300c2)} ${AppSettings.priorityApRatingProc.getInt(0)}%")
                        PreviewMessageDialog.applyProgress(holder, priorityAp, AppSettings.priorityApRatingProc.getInt(0))
                    } else {
                        priorityApLabel?.visibility = View.GONE
                        priorityAp?.visibility = View.GONE
                    }

                    // Experience
                    if (AppSettings.priorityExperienceEn.value) {
                        priorityExperienceLabel?.visibility = View.VISIBLE
                        priorityExperience?.visibility = View.VISIBLE
                        // Unlike most rows, the experience row reads priorityExperience rather
                        // than a setting ending in Proc.
                        priorityExperienceLabel?.setText("${ctx.getString(0x7f1300c8)} ${AppSettings.priorityExperience.getInt(0)}%")
                        PreviewMessageDialog.applyProgress(holder, priorityExperience, AppSettings.priorityExperience.getInt(0))
                    } else {
                        priorityExperienceLabel?.visibility = View.GONE
                        priorityExperience?.visibility = View.GONE
                    }

                    // Brend
                    if (AppSettings.priorityBrendEn.value) {
                        priorityBrendLabel?.visibility = View.VISIBLE
                        priorityBrend?.visibility = View.VISIBLE
                        // The Brend row's percentage comes from priorityBrendProc, read once for
                        // the label and once for the bar.
                        priorityBrendLabel?.setText("${ctx.getString(0x7f1300c4)} ${AppSettings.priorityBrendProc.getInt(0)}%")
                        PreviewMessageDialog.applyProgress(holder, priorityBrend, AppSettings.priorityBrendProc.getInt(0))
                    } else {
                        priorityBrendLabel?.visibility = View.GONE
                        priorityBrend?.visibility = View.GONE
                    }

                    // Auto
                    if (AppSettings.priorityAutoEn.value) {
                        priorityAutoLabel?.visibility = View.VISIBLE
                        priorityAuto?.visibility = View.VISIBLE
                        // The auto row is wired to the views the holder exposes as
                        // progress6OrTitleView and label6OrFirstImage, cast to ProgressBar and
                        // TextView above.
                        priorityAutoLabel?.setText("${ctx.getString(0x7f1300c3)} ${AppSettings.priorityAutoProc.getInt(0)}%")
                        PreviewMessageDialog.applyProgress(holder, priorityAuto, AppSettings.priorityAutoProc.getInt(0))
                    } else {
                        priorityAutoLabel?.visibility = View.GONE
                        priorityAuto?.visibility = View.GONE
                    }
                }
            }
        }
    }
}
