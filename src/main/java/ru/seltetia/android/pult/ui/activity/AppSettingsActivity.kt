package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseMvpActivity
import app.dispatch3.UiActionDispatcher
import app.order.adapter.MultiTypeAdapter
import app.picker.MessageDialog
import app.picker.PickerDialogController
import app.ui.insets.InsetsPaddingFunction
import app.util.AppUtils
import com.google.android.material.appbar.MaterialToolbar
import insets.InsetsUtils
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.color_seekbar.ColorizedSeekBar

/**
 * The application settings: one list of setting rows. A click on a row toggles its switch or
 * opens the dialog for that setting; each dialog is built on first use and kept here.
 */
class AppSettingsActivity : BaseMvpActivity(3) {

    /** The views of the screen. */
    class Views(
        val root: View,
        val toolbar: MaterialToolbar,
        val recyclerView: RecyclerView,
    )

    lateinit var binding: Views
    var adapter: MultiTypeAdapter? = null

    var languageDialog: PickerDialogController? = null
    var mapAppDialog: PickerDialogController? = null
    var previewMessagesDialog: PickerDialogController? = null
    var themeDialog: PickerDialogController? = null
    var screenModeDialog: PickerDialogController? = null
    var volumeDialog: MessageDialog? = null
    var volumeSeekBar: ColorizedSeekBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_app_settings, null, false)
        binding = Views(
            root,
            root.findViewById<View>(R.id.toolbar) as MaterialToolbar,
            root.findViewById<View>(R.id.settings_list) as RecyclerView,
        )
        setContentView(root)

        AppUtils.logActivityScreen(this, "AppSettingsActivity")
        AppUtils.logScreenOpen(this)
        // Kinds above 28 pad the settings screen.
        InsetsUtils.setInsetsListener(binding.root, InsetsPaddingFunction(this, 29))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.action_settings)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        adapter = MultiTypeAdapter(this, UiActionDispatcher(this, 14))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        languageDialog?.dismiss()
        mapAppDialog?.dismiss()
        previewMessagesDialog?.dismiss()
        themeDialog?.dismiss()
        screenModeDialog?.dismiss()
        volumeDialog?.dismiss()
    }
}
