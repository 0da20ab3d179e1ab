/*
 * Shows the order options the user can pick and returns the ids of the picked ones to the caller.
 * In onCreate, the options come from DeviceUtils settings. Only options that are visible and not
 * enabled are listed. Ids passed in the intent start out selected. If the settings hold no
 * options, a load coroutine is started in the activity's own scope, and onDestroy cancels that
 * scope. When the confirm menu item is tapped, the selected ids are collected from the adapter
 * items and put in the result intent.
 */
package ru.seltetia.android.pult.ui.activity.create_order

import G.f_2
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel
import app.dispatch3.UiActionDispatcher
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.BaseActivity
import app.ui.callbacks.InsetsPaddingListener
import com.google.android.material.appbar.MaterialToolbar
import app.common2.AppFeature
import app.common2.FeatureGate
import app.di3.DeviceUtils
import androidx.recyclerview.widget.LinearLayoutManager
import app.order.adapter.SelectableModel
import app.rating.history.MultiViewAdapter
import ru.seltetia.android.pult.R
import work.scheduling.WindowUtils
import tasks.CoroutineBlock
import app.util.AppUtils
import app.di2.QrPayUtils

class OrderSelectRequirementsActivity : BaseActivity(3) {


    //region vars
    private var loadJob: Job? = null
    lateinit var binding: QrPayUtils
    /**
     * Main-thread scope owned by this activity. It is cancelled in onDestroy, which also stops
     * loadJob.
     */
    private val scope = MainScope()

    /**
     * Read once, when the activity is constructed. It is passed to the adapter as the third
     * argument of updateItems.
     */
    val onlyCanDeleteOptions = FeatureGate.isFeatureEnabled(AppFeature.ONLY_CAN_DELETE_OPTIONS_IN_EDIT_ORDER)

    var adapter: MultiViewAdapter? = null

    /**
     * Set to true only when EXTRA_MODE equals "MODE_EDIT_ORDER". Any other value, or a missing
     * extra, leaves it false.
     */
    var editMode = false
    /**
     * Null when the caller passes no EXTRA_SELECTED_OPTIONS_IDS. It is handed to the adapter
     * unchanged.
     */
    var selectedOptionIds: IntArray? = null


    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)

        binding = QrPayUtils.inflate(layoutInflater)
        setContentView(binding.root as ConstraintLayout)
        AppUtils.logActivityScreen(this, "OrderSelectRequirementsActivity")


        f_2.p(binding.root as ConstraintLayout, InsetsPaddingListener(this, 24))


        setSupportActionBar(binding.toolbar as MaterialToolbar)
        supportActionBar?.setTitle(R.string.title_requirements_auto)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        adapter = MultiViewAdapter(
            this,
            UiActionDispatcher(this, 28)
        )
        (binding.list as RecyclerView).layoutManager = LinearLayoutManager((binding.list as RecyclerView).context)
        (binding.list as RecyclerView).adapter = adapter
        ((binding.list as RecyclerView).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        selectedOptionIds = intent.getIntArrayExtra("EXTRA_SELECTED_OPTIONS_IDS")

        if (intent.getStringExtra("EXTRA_MODE") == "MODE_EDIT_ORDER") {
            editMode = true
        }

        // This is null when DeviceUtils.instance is null or when it has no settingsOrDefault.
        // Either case falls into the load branch below.
        val options = DeviceUtils.instance?.run {
            settingsOrDefault?.options
        }

        if (!options.isNullOrEmpty()) {
            // The filter keeps an option only if it is visible and not enabled. For example, an
            // option with visible=true and enabled=true is left out.
            adapter?.updateItems(
                options.filterTo(ArrayList()) { it.visible && !it.enabled },
                selectedOptionIds,
                onlyCanDeleteOptions
            )
            adapter?.notifyDataSetChanged()
        } else {
            // Options are not loaded yet: start loading unless a load is already running
            if (loadJob?.isActive != true) {
                loadJob = scope.launch(block = CoroutineBlock(this, null, 26))
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.order_select_requirements, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // For example, if the adapter holds three items and the first and third are selected, the
        // result carries the ids of those two models. Every item is cast to SelectableModel. A
        // null adapter gives an empty array.
        if (item.itemId == R.id.btnSelectRequirementsOk) {
            val intent = Intent()
            intent.putExtra(
                "EXTRA_SELECTED_OPTIONS_IDS", adapter?.run {
                    items.filter { (it as SelectableModel).selected }
                        .map { (it as SelectableModel).model.id }
                        .toIntArray()
                }?:intArrayOf()
            )
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // Any other item, including Up, closes the screen without calling setResult, so the
            // caller gets the default cancelled result.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
