/*
 * Builds a non-cancelable dialog for editing an extra time value and fills it. The value is shown
 * either on two wheels or as plain text, depending on a settings flag. The constructor gets the
 * timer helper and settings from the app component, builds the dialog with two DopTimeCallback
 * buttons and an ActionDispatcher dismiss handler, and then looks up the views. refresh() must run
 * before the buttons are used. It loads maxSeconds, seeds timerSeconds, minutes and seconds, fills
 * the views for the chosen mode, and shows the dialog. DopTimeCallback reads timerSeconds,
 * maxSeconds, loadJob and scope from here.
 */
package app.dialogs

import android.content.Context
import android.view.View
import android.widget.TextView
import app.util.AppUtils
import app.chat.OrderTimerHelper
import app.coroutine.PultSettings
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import app.di.AppComponentHolder
import app.ui.dispatch.ActionDispatcher
import app.picker.MessageDialog
import app.picker.Dismissable
import app.picking.SecondsListener
import app.support.TaggedAdapter
import app.wheel.WheelMinutesListener
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.view.WheelView

class GruzDopTimeDialog(val context: DialogWrapper) : Dismissable {
    /**
     * Scope in which DopTimeCallback launches the load job.
     */
    val scope = ScopeFactory.create()
    /**
     * Null when the builder returns no dialog. In that case every view field is null too, and show
     * and dismiss do nothing.
     */
    val wrapper: MessageDialog?
    lateinit var gruzOrderTimerHelper: OrderTimerHelper
    lateinit var pultSettings: PultSettings

    @set:JvmName("setCallbackValue")
    var callback: Bridge? = null
    val wheelMinutes: WheelView?

    val wheelSeconds: WheelView?
    val unitLabel: TextView?
    val hoursView: TextView?
    val minutesView: TextView?

    init {
        val component = AppComponentHolder.appComponent
        this.gruzOrderTimerHelper = component.resolverProvider.get() as OrderTimerHelper
        // Called only for its side effect; the result is not kept.
        component.createSessionManager()
        this.pultSettings = component.cryptoProvider.get() as PultSettings

        val messageDialog = MessageDialog(context)
        val builder = TaggedAdapter(messageDialog, 5)
        builder.setTitleRes(2131952611)
        builder.setContentLayout(2131558660)
        // Turns off cancel and close-on-outside-touch, so the buttons and dismiss() are left as
        // the ways to close it.
        messageDialog.cancelable = false
        messageDialog.closeOnTouchOutside = false
        // Kind 0, the secondary button, validates and launches. Kind 1, the primary button, only
        // dismisses.
        builder.setSecondaryButton(2131951742, DopTimeCallback(this, 0))
        builder.setPrimaryButton(2131951675, DopTimeCallback(this, 1))
        messageDialog.onDismiss = ActionDispatcher(this, 12)
        wrapper = builder.buildDialog()

        // These lookups run after buildDialog(). Each one yields null when wrapper or its dialog
        // is null.
        wheelMinutes = wrapper?.dialog?.findViewById(2131363268)
        wheelSeconds = wrapper?.dialog?.findViewById(2131363270)
        unitLabel = wrapper?.dialog?.findViewById(2131363421)
        // The result of this lookup is discarded.
        wrapper?.dialog?.findViewById<TextView>(2131363534)
        hoursView = wrapper?.dialog?.findViewById(2131363434)
        minutesView = wrapper?.dialog?.findViewById(2131363455)

        wheelMinutes?.setOnSelectionChangedListener(WheelMinutesListener(this))
        wheelSeconds?.setOnSelectionChangedListener(SecondsListener(this))
        if (wheelSeconds != null) {
            // The seconds wheel always holds 0 to 59, so an item's index equals its seconds value,
            // which refresh() relies on when it selects an item.
            val minutesStrings = (0..<60).map { it.toString() }
            wheelSeconds.setItems(minutesStrings)
        }
    }

    /**
     * Upper bound in seconds. refresh() sets it from getChargeUnits(), and DopTimeCallback checks
     * against it.
     */
    var maxSeconds: Int = 0

    /**
     * Job of the running load. DopTimeCallback launches a new one only when this is null or
     * inactive.
     */
    var loadJob: Job? = null

    var minutes: Int = 0

    var seconds: Int = 0

    override fun isShowing(): Boolean {
        return this.wrapper?.isShowing() ?: false
    }

    /**
     * The value DopTimeCallback validates. refresh() resets it to maxSeconds.
     */
    var timerSeconds: Int = 0


    fun setCallback(listener: Bridge?) {
        this.callback = listener
    }

    fun refresh() {
        val ctx: Context = this.context
        AppUtils.logScreenView(ctx, "GruzEditDopTimeDialog")

        // For example, 4530 gives minutes 75 and seconds 30, while 0 or a negative value gives 0
        // and 0.
        this.maxSeconds = this.gruzOrderTimerHelper.getChargeUnits()
        this.timerSeconds = this.maxSeconds
        if (this.maxSeconds > 0) {
            this.minutes = this.maxSeconds / 60
            this.seconds = this.maxSeconds % 60
        } else {
            this.minutes = 0
            this.seconds = 0
        }
        // Minutes are capped at 120, so the minutes wheel has at most 121 entries. For example,
        // 9000 seconds gives 150, shown as 120, while timerSeconds keeps 9000.
        if (this.minutes > 120) {
            this.minutes = 120
        }

        // True selects text mode; false selects the wheels.
        val showAsText = this.pultSettings.getSettingsOrDefault().gruzDisableEditDopHours
        val minutesView = this.minutesView
        val hoursView = this.hoursView
        val unitLabel = this.unitLabel
        val wheelSeconds = this.wheelSeconds
        val wheelMinutes = this.wheelMinutes
        // Wheel mode and text mode each hide the other's views.
        if (!showAsText) {
            wheelMinutes?.setVisibility(View.VISIBLE)
            if (wheelMinutes != null) {
                // The wheel offers 0..minutes, so selecting index minutes picks the last entry,
                // which is the current value.
                wheelMinutes.setItems((0..this.minutes).map { it.toString() })
            }
            wheelMinutes?.selectItem(this.minutes, true)
            wheelSeconds?.setVisibility(View.VISIBLE)
            wheelSeconds?.selectItem(this.seconds, true)
            unitLabel?.setVisibility(View.VISIBLE)
            // Formats maxSeconds * 60 with the same string resource as the error in
            // DopTimeCallback.
            unitLabel?.setText(
                ctx.getString(
                    2131952453,
                    android.support.v4.media.session.b_2.p(ctx, this.maxSeconds * 60)
                )
            )
            hoursView?.setVisibility(View.GONE)
            minutesView?.setVisibility(View.GONE)
        } else {
            hoursView?.setVisibility(View.VISIBLE)
            minutesView?.setVisibility(View.VISIBLE)
            // In text mode hoursView shows minutes and minutesView shows seconds.
            hoursView?.setText(this.minutes.toString())
            minutesView?.setText(this.seconds.toString())
            wheelMinutes?.setVisibility(View.GONE)
            wheelSeconds?.setVisibility(View.GONE)
            unitLabel?.setVisibility(View.GONE)
        }
        // The dialog is shown only after its views are filled.
        this.wrapper?.show()
    }

    override fun dismiss() {
        // Any exception from dismissing is caught and ignored, so calling this when the window is
        // already gone doesn't throw.
        try {
            this.wrapper?.dismiss()
        } catch (_: Exception) {
        }
    }
}
