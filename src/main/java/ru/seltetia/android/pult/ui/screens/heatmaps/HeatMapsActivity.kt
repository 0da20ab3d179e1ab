package ru.seltetia.android.pult.ui.screens.heatmaps

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.barriers.BarriersViewModelFactory
import app.base.BaseActivity
import app.callbacks.FunctionRefAdapter
import app.common2.LayerHelper
import app.di.AppComponentHolder
import app.mainprofile.MessageEvent
import app.presenter.AddressPickerEvent
import app.presenter.ViewHostBinder
import app.ui.adapters.MixedItemAdapter
import app.ui.insets.InsetsPaddingFunction
import app.ui.picker.MessageType
import app.util.AppUtils
import com.google.android.material.appbar.MaterialToolbar
import heatmap.HeatMapLink
import heatmap.HeatMapList
import heatmap.HeatMapsActivityLambda
import heatmap.HeatMapsViewModel
import insets.InsetsUtils
import javax.inject.Provider
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.MMessageBox

/**
 * The heat maps of the driver's city: a list of maps; a tap asks the server for the map's page,
 * which opens in the browser.
 */
class HeatMapsActivity : BaseActivity(3), ViewHostBinder {

    /** The views of the screen. */
    class Views(
        val root: View,
        val toolbar: MaterialToolbar,
        val list: RecyclerView,
        val messageBox: MMessageBox,
    )

    lateinit var binding: Views

    /** Builds the screen's view model (the component's heat maps provider). */
    val viewModelProvider: Provider<*> = AppComponentHolder.get().requestProvider

    @Suppress("UNCHECKED_CAST")
    private val viewModelHolder = ViewModelLazy(
        HeatMapsViewModel::class,
        HeatMapsActivityLambda(this, 0) as () -> ViewModelStore,
        { BarriersViewModelFactory(this, 2) },
        HeatMapsActivityLambda(this, 1) as () -> CreationExtras
    )

    val viewModel: HeatMapsViewModel
        get() = viewModelHolder.value

    private var adapter: MixedItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_heat_maps, null, false)
        binding = Views(
            root,
            root.findViewById<View>(R.id.toolbar) as MaterialToolbar,
            root.findViewById<View>(R.id.heat_maps_list) as RecyclerView,
            root.findViewById<View>(R.id.heat_maps_message_box) as MMessageBox,
        )
        setContentView(root)
        AppUtils.logActivityScreen(this, "HeatMapsActivity")
        InsetsUtils.setInsetsListener(binding.root, InsetsPaddingFunction(this, 7))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.heat_maps_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A tap hands the row's position to the view model, which loads that map's page.
        adapter = MixedItemAdapter(this, FunctionRefAdapter(viewModel, 19))
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
        viewModel.observe(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** The list of maps, or the empty message while there is none. */
    override fun bindView(view: Any?) {
        if (view is HeatMapList) {
            adapter?.let {
                it.items = ArrayList<Any>(view.maps.filterNotNull())
                it.notifyDataSetChanged()
            }
            binding.list.visibility = View.VISIBLE
            binding.messageBox.hide()
        } else {
            binding.list.visibility = View.GONE
            binding.messageBox.showState(MessageType.EMPTY)
        }
    }

    /**
     * The page of a chosen map opens in the browser; with a single map ([HeatMapLink.enabled])
     * there is nothing else to choose, so the screen closes. A refused page shows the server's
     * message in the message box.
     */
    override fun setListener(event: AddressPickerEvent) {
        if (event is HeatMapLink) {
            LayerHelper.openLink(this, event.url)
            if (event.enabled) finish()
        } else if (event is MessageEvent) {
            binding.messageBox.putMessage(MessageType.CUSTOM, event.error)
            binding.messageBox.showState(MessageType.CUSTOM)
        }
    }
}
