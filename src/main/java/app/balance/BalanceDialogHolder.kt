/*
 * Holds eight untyped slots whose contents depend on which constructor built the object: the views
 * of an order card, the views of two screen layouts, a content dialog with text views found inside
 * it, the collaborators of a picker flow (type 9), or calendar item styles and a fill paint. The
 * read-only properties give those slots the names callers use, and callers cast them to what they
 * expect. For the picker flow, showDialog builds a PickerDialogController into filterDialog on
 * first use and refreshes it. It then starts a MultiStateCoroutine on the scope slot and keeps the
 * returned job in job, while dismissDialog and onRequestFailed act on that same controller.
 * showDialog therefore needs context to hold a Context and scope to hold a DispatcherHolder, and
 * filterDialog and job are the slots it changes after construction.
 */
package app.balance

import app.util4.ErrorMessageMapper
import pickerbuilder.PickerDialogBuilder as DialogBuilder
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import app.di.AppComponentHolder
import app.picker.MessageDialog as ContentDialog
import app.picker.PickerDialogController
import app.parser.TsPayloadParser
import app.dispatch.DispatcherHolder
import app.styles.CalendarItemStyle
import app.support.TaggedAdapter
import themes.AppUpdateManagerHolder
import app.util4.MultiStateCoroutine
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import java.util.ArrayList
import ru.seltetia.android.pult.ui.activity.BalanceActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText
import tgf.pult.design.view.PultButton

class BalanceDialogHolder {
    /**
     * Filled from the app component for every instance, before any constructor body runs,
     * whichever constructor is used.
     */
    val apiErrorUtils: ErrorMessageMapper = AppComponentHolder.getAppComponent().getApiErrorUtils()
    /**
     * Read back as root, which casts to View, so root throws ClassCastException when this slot
     * holds the activity or the plain Context of the type-9 holder.
     */
    @JvmField val context: Any?
    @JvmField var filterDialog: Any? = null
    @JvmField val dialogHolder: Any?
    @JvmField val closeButton: Any?
    @JvmField val scope: Any?
    @JvmField var job: Any? = null
    /**
     * detailsView, filterDialog and job are var, but of the code here only showDialog reassigns
     * slots after construction, and only filterDialog and job.
     */
    @JvmField var detailsView: Any? = null
    @JvmField val toolbarView: Any?

    // The eight slots under the names a view binding gives them, in the order of the positional
    // constructor: root, contentView, titleView, subtitleView, pendingTask, amountView, dialog
    // (a list row's divider) and toolbar. Each holds whatever its constructor put there (a view,
    // or a dialog or its views for the dialog holders), so callers cast them as they need.
    val root: View get() = context as View
    val contentView: Any? get() = dialogHolder
    val titleView: Any? get() = closeButton
    val subtitleView: Any? get() = scope
    val pendingTask: Any? get() = job
    val amountView: Any? get() = detailsView
    /**
     * dialog and viewDivider both return filterDialog, so once showDialog has run each of them
     * yields the picker controller.
     */
    val dialog: Any? get() = filterDialog
    val viewDivider: Any? get() = filterDialog
    val toolbar: Any? get() = toolbarView
    // The car choice holder (type 9) keeps its repository in the dialogHolder slot.
    val remoteEmploymentRepository: Any? get() = dialogHolder

    /**
     * Parameter order is not slot order: view2 goes to amountView, view3 to dialog, view4 to
     * toolbar, and the three texts to titleView, subtitleView and pendingTask; bind passes the
     * pay-amount row as view4, so it is read back through toolbar.
     */
    constructor(
        card: CardView,
        view1: View,
        view2: View,
        view3: View,
        view4: View,
        text1: FontableTextView,
        text2: FontableTextView,
        text3: FontableTextView
    ) {
        this.context = card
        this.dialogHolder = view1
        this.detailsView = view2
        this.filterDialog = view3
        this.toolbarView = view4
        this.closeButton = text1
        this.scope = text2
        this.job = text3
    }

    /** After a failed car choice: shows the choice again, redrawn, so the driver can retry. */
    fun onRequestFailed() {
        (filterDialog as PickerDialogController?)?.refreshDialog()
    }

    /**
     * Does nothing until showDialog has built the controller; the controller stays in filterDialog
     * afterwards, so the next showDialog reuses it instead of building another.
     */
    fun dismissDialog() {
        val controller = filterDialog as PickerDialogController?
        controller?.dismiss()
    }

    /**
     * The test is a plain null check, so the picker is built at most once per holder; a slot
     * already filled with another kind of object, such as the ViewGroup or RecyclerView from other
     * constructors, makes this cast throw.
     */
    fun showDialog() {
        if ((filterDialog as PickerDialogController?) == null) {
            val activity = context as Context
            val controller = PickerDialogController(activity)
            // Title and positive button go through the builder, message and negative button
            // through the controller's dialogWrapper, and the negative button gets no listener.
            val dialogBuilder = DialogBuilder(controller, 8)
            dialogBuilder.setTitle(2131951746)
            controller.dialogWrapper.setMessage(2131951980)
            dialogBuilder.setPositiveButton(2131951745, app.callbacks.ScreenAction(this, 18))
            controller.dialogWrapper.setNegativeButton(2131951675, null)
            // Kept where dismissDialog, onRequestFailed and later showDialog calls cast it back to
            // PickerDialogController.
            this.filterDialog = dialogBuilder.build()
        }

        // Runs on every call, for a picker built just now as well as for a reused one.
        val ctrl = filterDialog as PickerDialogController?
        ctrl?.refreshDialog()

        // a load that is still running is not started again
        val currentJob: Job? = job as Job?
        if (currentJob != null && currentJob.isActive) {
            return
        }
        // Reached when job is null, finished or cancelled; the new job replaces the old reference
        // so the next call can test isActive on it.
        job = CoroutineLauncher.launch(scope as DispatcherHolder, null, null, MultiStateCoroutine(this, null, 1), 3)
    }

    /**
     * The field goes to contentView, the button to subtitleView, the message box to pendingTask,
     * view to amountView, the group to dialog and the title to titleView.
     */
    constructor(
        root: ConstraintLayout,
        input: FixedTextInputEditText,
        button: PultButton,
        messageBox: MMessageBox,
        view: View,
        group: ViewGroup,
        toolbar: MaterialToolbar,
        titleView: FontableTextView
    ) {
        this.context = root
        this.dialogHolder = input
        this.scope = button
        this.job = messageBox
        this.detailsView = view
        this.filterDialog = group
        this.toolbarView = toolbar
        this.closeButton = titleView
    }

    /**
     * Stores the eight values exactly in slot order, with no casts or checks, so values of any
     * type are accepted.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        sixth: Any?,
        seventh: Any?,
        eighth: Any?
    ) {
        this.context = first
        this.dialogHolder = second
        this.closeButton = third
        this.scope = fourth
        this.job = fifth
        this.detailsView = sixth
        this.filterDialog = seventh
        this.toolbarView = eighth
    }

    /**
     * Builds a variant-5 content dialog, keeps it in contentView, then finds six text views inside
     * its view; if buildDialog returns null or the holder has no dialog view, all six slots stay
     * null.
     */
    constructor(activity: BalanceActivity) {
        this.context = activity

        val dialogBuilder = TaggedAdapter(ContentDialog(activity), 5)
        dialogBuilder.setTitleRes(2131952141)
        dialogBuilder.setSecondaryButton(2131951684, null)
        dialogBuilder.setContentLayout(2131558687)
        val holder = dialogBuilder.buildDialog()
        this.dialogHolder = holder

        val dialogView = holder?.dialog

        this.closeButton = if (holder != null && dialogView != null) {
            dialogView.findViewById<FontableTextView>(2131363467)
        } else null

        this.scope = if (holder != null && dialogView != null) {
            dialogView.findViewById<FontableTextView>(2131363367)
        } else null

        this.job = if (holder != null && dialogView != null) {
            dialogView.findViewById<FontableTextView>(2131363457)
        } else null

        this.detailsView = if (holder != null && dialogView != null) {
            dialogView.findViewById<FontableTextView>(2131363412)
        } else null

        this.filterDialog = if (holder != null && dialogView != null) {
            dialogView.findViewById<FontableTextView>(2131361860)
        } else null

        this.toolbarView = if (holder != null && dialogView != null) {
            dialogView.findViewById<FontableTextView>(2131363374)
        } else null
    }

    /**
     * The title goes to titleView, the button to contentView, the inner layout to subtitleView,
     * the message box to pendingTask, the progress view to amountView and the recycler to dialog.
     */
    constructor(
        root: ConstraintLayout,
        titleView: FontableTextView,
        button: PultButton,
        content: ConstraintLayout,
        messageBox: MMessageBox,
        progressView: CircularProgressView,
        recyclerView: RecyclerView,
        toolbar: MaterialToolbar
    ) {
        this.context = root
        this.closeButton = titleView
        this.dialogHolder = button
        this.scope = content
        this.job = messageBox
        this.detailsView = progressView
        this.filterDialog = recyclerView
        this.toolbarView = toolbar
    }

    /**
     * Only type 9 builds the picker-flow holder; every other value, zero and negatives included,
     * reads calendar styles.
     */
    constructor(context: Context, type: Int) {
        when (type) {
            // filterDialog, job and detailsView stay null here, the state showDialog expects
            // before its first call: no picker built and no job running.
            9 -> {
                this.context = context
                this.scope = ScopeFactory.create()
                this.toolbarView = ArrayList<Any>()
                val appComponent = AppComponentHolder.get()
                this.dialogHolder = appComponent.remoteEmploymentRepositoryProvider.get()
                this.closeButton = appComponent.dispatcher()
            }
            else -> {
                // item styles and the fill paint read from the calendar theme
                val typedArray = context.obtainStyledAttributes(
                    AppUpdateManagerHolder.resolveAttribute(
                        context,
                        com.google.android.material.datepicker.MaterialCalendar::class.java.canonicalName,
                        com.google.android.material.R.attr.materialCalendarStyle
                    ).data,
                    com.google.android.material.R.styleable.MaterialCalendar
                )

                // Style ids at styleable indices 4, 2, 3, 5, 9, 8 and 10 land in context,
                // filterDialog, dialogHolder, closeButton, scope, job and detailsView;
                // getResourceId yields 0 when an attribute is not set.
                this.context = CalendarItemStyle.create(context, typedArray.getResourceId(4, 0))
                this.filterDialog = CalendarItemStyle.create(context, typedArray.getResourceId(2, 0))
                this.dialogHolder = CalendarItemStyle.create(context, typedArray.getResourceId(3, 0))
                this.closeButton = CalendarItemStyle.create(context, typedArray.getResourceId(5, 0))
                // Read before the array is recycled; the !! below throws NullPointerException when
                // this returns null.
                val colorStateList = TsPayloadParser.getColorStateList(context, typedArray, 7)
                this.scope = CalendarItemStyle.create(context, typedArray.getResourceId(9, 0))
                this.job = CalendarItemStyle.create(context, typedArray.getResourceId(8, 0))
                this.detailsView = CalendarItemStyle.create(context, typedArray.getResourceId(10, 0))
                // The paint takes the list's default color, the one used when no state matches.
                val paint = Paint()
                this.toolbarView = paint
                paint.setColor(colorStateList!!.getDefaultColor())
                // Recycled only after every read, since a TypedArray must not be used once
                // recycled.
                typedArray.recycle()
            }
        }
    }

    /**
     * findViewById returns null for a missing id, and passing that null into the card
     * constructor's non-null parameters makes bind throw.
     */
    companion object {
        /**
         * Binds the card of a current order (item_order_view) in the slot order of the card
         * constructor: addresses, TAP2GO button, LIFEPAY button, the pay row, then title,
         * subtitle and pending-task texts.
         */
        @JvmStatic
        fun bind(view: View): BalanceDialogHolder = BalanceDialogHolder(
            view as CardView,
            view.findViewById(ru.seltetia.android.pult.R.id.order_card_addresses),
            view.findViewById(ru.seltetia.android.pult.R.id.order_card_pay_tap2go),
            view.findViewById(ru.seltetia.android.pult.R.id.order_card_pay_lifepay),
            view.findViewById(ru.seltetia.android.pult.R.id.order_card_pay_amount),
            view.findViewById(ru.seltetia.android.pult.R.id.order_card_title),
            view.findViewById(ru.seltetia.android.pult.R.id.order_card_subtitle),
            view.findViewById(ru.seltetia.android.pult.R.id.order_card_pending_task)
        )
    }
}
