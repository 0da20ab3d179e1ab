/*
 * Lets the user choose one auto type from the list returned by LayerHelper.getDriverAutoTypes and
 * returns the chosen id. The first selection is the EXTRA_TYPE_AUTO_ID extra. If that is missing,
 * it is the stored DRIVER_AUTO_TYPE setting, and if both are missing, it is -1. The list is filled
 * once in onCreate. Confirming puts the adapter's selectedId into the result intent.
 */
package ru.seltetia.android.pult.ui.activity.create_order

import G.f_2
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
import app.common2.LayerHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.picker.SelectionAdapter
import app.settings.AppSettings
import ru.seltetia.android.pult.R
import work.scheduling.WindowUtils
import app.util.AppUtils
import app.di2.QrPayUtils

class OrderSelectTypeAutoActivity : BaseActivity(3) {

    lateinit var binding: QrPayUtils

    /**
     * Local copy of the loaded types. The adapter's own list is refilled from it.
     */
    val items = ArrayList<Any>()

    var adapter: SelectionAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)
        binding = QrPayUtils.inflate(layoutInflater)
        setContentView(binding.root as ConstraintLayout)
        AppUtils.logActivityScreen(this, "OrderSelectTypeAutoActivity")

        f_2.p(
            binding.root as ConstraintLayout,
            InsetsPaddingListener(this, 25)
        )

        setSupportActionBar(binding.toolbar as MaterialToolbar)
        supportActionBar?.setTitle(R.string.bottom_sheet_list_car_type)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        adapter = SelectionAdapter(
            this, UiActionDispatcher(this, 29)
        ).apply {
            // For example, with no extra and no saved setting, the starting id is -1.
            setSelectedId(intent.getIntExtra("EXTRA_TYPE_AUTO_ID", AppSettings.getInt("DRIVER_AUTO_TYPE", -1)))
        }

        (binding.list as RecyclerView).layoutManager = LinearLayoutManager((binding.list as RecyclerView).context)
        (binding.list as RecyclerView).adapter = adapter
        ((binding.list as RecyclerView).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        LayerHelper.getDriverAutoTypes().apply {
            items.addAll(this)
        }
        // Clearing the list first means the adapter holds exactly the loaded types, with no
        // leftover entries.
        adapter?.items?.run {
            clear()
            addAll(items)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // This screen reuses the requirements menu, so its confirm item is also
        // btnSelectRequirementsOk.
        menuInflater.inflate(R.menu.order_select_requirements, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.btnSelectRequirementsOk) {
            val intent = Intent()
            // If the adapter is null or has no selectedId, the stored setting (or -1) is returned
            // instead.
            intent.putExtra("EXTRA_TYPE_AUTO_ID", adapter?.selectedId?: AppSettings.getInt("DRIVER_AUTO_TYPE", -1))
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // Any other item, including Up, finishes the screen without setting a result.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
