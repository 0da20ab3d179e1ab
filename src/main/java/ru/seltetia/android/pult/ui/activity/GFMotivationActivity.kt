/*
 * Shows the user's motivation level screen: a level progress bar, the date of the next
 * recalculation, a picture and title chosen by level, and a list of records. onCreate must run
 * first, because it inflates the layout into the lateinit binding, sets up the edge-to-edge insets
 * and toolbar, and creates the RecyclerView adapter. After that, the MotivationView callbacks
 * driven by the Moxy-injected presenter switch the message box, spinner and content views on and
 * off. showMotivation fills every content view from a DetailingData and a RecalcSchedule and hands
 * both objects to the adapter. The binding, adapter and dialog fields are the state shared by
 * these methods.
 */
package ru.seltetia.android.pult.ui.activity

import G.f_2
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.balance.ActivityFotoapparatBinding
import app.base.BaseMvpActivity
import app.common2.DateFormats
import app.dispatch3.UiActionDispatcher
import app.database.DetailingData
import app.order.adapter.RecordAdapter
import app.picker.MessageDialog
import app.planning.MotivationLevel
import app.planning.RecalcSchedule
import app.ui.callbacks.InsetsPaddingListener
import app.ui.picker.MessageType
import app.mvp.view.MotivationView
import app.util.AppUtils
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.mvp.presenter.GFMotivationPresenter
import ru.seltetia.android.pult.ui.view.AdjustableImageView
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import ru.seltetia.android.pult.ui.view.color_seekbar.LevelProgressView
import time.DateFormatter
import work.scheduling.WindowUtils

class GFMotivationActivity : BaseMvpActivity(3), MotivationView {

    /**
     * Moxy fills this field through the generated binder, which registers it under the name
     * "presenter".
     */
    @InjectPresenter
    lateinit var presenter: GFMotivationPresenter

    lateinit var binding: ActivityFotoapparatBinding

    /**
     * Stays null until onCreate creates it, so the safe call in showMotivation skips the list
     * refresh if the adapter does not exist yet.
     */
    var adapter: RecordAdapter? = null
    /**
     * If set, it is dismissed in onDestroy.
     */
    var dialog: MessageDialog? = null

    override fun showMotivationMessageBox() {
        binding.messageBox.hide()
    }

    override fun hideMotivationMessageBox() {
        binding.messageBox.show(MessageType.CONNECTION_ERROR)
    }

    override fun showMotivationProgress() {
        binding.progressView.visibility = View.GONE
    }

    override fun hideMotivationProgress() {
        binding.progressView.visibility = View.VISIBLE
        binding.levelProgress.visibility = View.INVISIBLE

        binding.recyclerView.visibility = View.GONE
        binding.hintView.visibility = View.GONE
    }

    override fun showMotivation(
        data: DetailingData,
        sett: RecalcSchedule,
    ) {
        // The bar's maximum comes from the schedule's carryOver and its current value from
        // data.progress. The bar is made visible here because hideMotivationProgress leaves it
        // invisible.
        binding.levelProgress._max = sett.carryOver
        binding.levelProgress._step = 10
        binding.levelProgress._progress = data.progress
        binding.levelProgress.visibility = View.VISIBLE

        // The string resource is a format string whose argument is sett.nextRecalc rendered with
        // DateFormats.dateFormat.
        binding.infoText.text = getString(
            2131952242,
            DateFormatter
                .formatCalendar(
                    DateFormats.dateFormat,
                    sett.nextRecalc,
                    null,
                )
        )
        // Picture and title depend on the position of the level in its enum
        when ((data.level as MotivationLevel).ordinal) {
            // The cast throws if data.level is not a MotivationLevel. The branch depends on
            // declaration order, so reordering the enum's constants swaps pictures and titles, and
            // any constant past the fifth reaches the throwing else branch.
            0 -> {
                binding.imageView.setImageResource(2131231220)
                binding.titleView.setText(2131952718)
            }

            1 -> {
                binding.imageView.setImageResource(2131231219)
                binding.titleView.setText(2131952716)
            }

            2 -> {
                binding.imageView.setImageResource(2131231218)
                binding.titleView.setText(2131952715)
            }

            3 -> {
                binding.imageView.setImageResource(2131231217)
                binding.titleView.setText(2131952717)
            }

            4 -> {
                binding.imageView.setImageResource(2131231216)
                binding.titleView.setText(2131952714)
            }

            else -> throw NoWhenBranchMatchedException()
        }

        // These views are set back to visible because hideMotivationProgress sets them to GONE.
        binding.hintView.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.VISIBLE

        // The adapter receives the whole data and schedule at once, so notifyDataSetChanged
        // rebinds every row rather than single items.
        adapter?.apply {
            showCodeListener = data
            items = sett
            notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; the InsetsPaddingListener installed below on
        // the root pads it back into view.
        WindowUtils.setDecorFitsSystemWindows(window, false)

        // Inflates the layout and binds its views; a missing view is reported by its id
        val view = layoutInflater.inflate(2131558448, null, false)
        // id is updated before each lookup, so when a lookup returns null the exception names the
        // exact view that was missing.
        var id = 2131363096
        binding = run inflate@{
            // This lookup only checks that the view is present; its result is not kept in the
            // binding. The AppBarLayout lookup below works the same way.
            d_2.x<ConstraintLayout>(view, id) ?: return@inflate null
            id = 2131362719
            val imageView = d_2.x<AdjustableImageView>(view, id) ?: return@inflate null
            id = 2131363141
            val levelProgress = d_2.x<LevelProgressView>(view, id) ?: return@inflate null
            id = 2131363163
            val messageBox = d_2.x<MMessageBox>(view, id) ?: return@inflate null
            // The root of the binding is the inflated view itself.
            val root = view as ConstraintLayout
            id = 2131363283
            val progressView = d_2.x<CircularProgressView>(view, id) ?: return@inflate null
            id = 2131363297
            val recyclerView = d_2.x<RecyclerView>(view, id) ?: return@inflate null
            id = 2131363347
            val toolbar = d_2.x<MaterialToolbar>(view, id) ?: return@inflate null
            id = 2131363348
            d_2.x<AppBarLayout>(view, id) ?: return@inflate null
            id = 2131362738
            val infoText = d_2.x<FontableTextView>(view, id) ?: return@inflate null
            id = 2131363443
            val hintView = d_2.x<FontableTextView>(view, id) ?: return@inflate null
            id = 2131362740
            val titleView = d_2.x<FontableTextView>(view, id) ?: return@inflate null
            ActivityFotoapparatBinding().also {
                it.root = root
                it.imageView = imageView
                it.levelProgress = levelProgress
                it.messageBox = messageBox
                it.progressView = progressView
                it.recyclerView = recyclerView
                it.toolbar = toolbar
                it.infoText = infoText
                it.hintView = hintView
                it.titleView = titleView
            }
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        setContentView(binding.root)

        AppUtils.logActivityScreen(this, "GFMotivationActivity")
        AppUtils.logScreenOpen(this)

        f_2.p(
            binding.root,
            InsetsPaddingListener(this, 6)
        )

        setSupportActionBar(binding.toolbar)
        // The title is taken from a string resource, and the home-as-up arrow is shown on the
        // toolbar.
        supportActionBar?.apply {
            setTitle(2131953108)
            setDisplayHomeAsUpEnabled(true)
        }
        binding.messageBox.onActionClickListener = app.callbacks.ScreenAction(this, 4)

        // The adapter is created here, before any showMotivation call can refresh it.
        adapter = RecordAdapter(this, UiActionDispatcher(this, 16))

        binding.recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        dialog?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            androidx.appcompat.R.id.home -> {}

            else -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

}
