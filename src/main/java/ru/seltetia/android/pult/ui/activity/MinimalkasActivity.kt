/*
 * Shows the minimalkas list for a chosen weekday, partner filter and car class, with
 * MinimalkasPresenter updating the screen through the MinimalkasView methods below. onCreate
 * checks the layout's required views, fills MinimalkasBinding and then calls setUpScreen.
 * setUpScreen wires the toolbar, the message box, the RecyclerView adapter and three spinners,
 * whose selection listeners are built with the integers 0 (filter), 1 (day) and 2 (class). The
 * presenter callbacks fill the partner and class spinners and toggle progress, content, the
 * message box and the blacklist error. The info menu item opens a description dialog that is
 * created on first use and dismissed in onDestroy.
 */
package ru.seltetia.android.pult.ui.activity

import app.adapter.CommonSpinnerAdapter
import app.base.BaseMvpActivity
import app.common2.LayerHelper
import app.di3.DeviceUtils
import app.mvp.view.MinimalkasView
import app.nav.MinimalkasBinding
import app.picker.MessageDialog
import app.lorrabex.adapters.MultiViewAdapter
import app.ui.callbacks.InsetsPaddingListener
import app.ui.callbacks.MessageBoxRunnable
import app.ui.callbacks.SpinnerItemSelectedListener
import app.dispatch4.TaskRunnable
import app.util.AppUtils
import app.util4.InputUtils
import app.util4.Toaster
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.popups.DialogHelper
import insets.WindowInsetsHelper
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.MinimalkasPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import work.scheduling.WindowUtils
import java.util.Calendar

class MinimalkasActivity : BaseMvpActivity(2), MinimalkasView {
    /**
     * Assigned only when every view check in onCreate passes; setUpScreen and all view callbacks
     * read it, so none of them may run before that.
     */
    lateinit var binding: MinimalkasBinding

    /**
     * Moxy creates and attaches this presenter through the annotation; the overridden view methods
     * are the calls it makes back into the screen.
     */
    @InjectPresenter
    lateinit var presenter: MinimalkasPresenter

    /**
     * Null until setUpScreen creates it and attaches it to the RecyclerView.
     */
    internal var adapter: MultiViewAdapter? = null
    /**
     * Adapter of the partner filter spinner. It starts empty in setUpScreen and is refilled by
     * showPartnerList; the ?. calls there make an earlier call do nothing.
     */
    var spinnerAdapter: CommonSpinnerAdapter? = null

    /**
     * Диалог с описанием параметров минималок
     */
    var descriptionDialog: DialogHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)
        val view = layoutInflater.inflate(2131558455, null, false)
        // Находим обязательные view разметки, при отсутствии любой из них падаем
        var missingId = 2131361859
        // As in every check below, missingId moves to the next id before its lookup, so the final
        // exception names the first view that is absent.
        if ((d_2.x(view, 2131361859) as FontableTextView?) != null) {
            missingId = 2131361861
            if ((d_2.x(view, 2131361861) as FontableTextView?) != null) {
                missingId = 2131363012
                val contentLayout = d_2.x(view, 2131363012) as LinearLayout?
                if (contentLayout != null) {
                    missingId = 2131363013
                    // This view, like the two text views above and the app bar below, only has to
                    // exist; none of them is stored in the binding.
                    if ((d_2.x(view, 2131363013) as NestedScrollView?) != null) {
                        missingId = 2131363163
                        val messageBox = d_2.x(view, 2131363163) as MMessageBox?
                        if (messageBox != null) {
                            val root = view as ConstraintLayout
                            missingId = 2131363283
                            val progressView = d_2.x(view, 2131363283) as CircularProgressView?
                            if (progressView != null) {
                                missingId = 2131363297
                                val recyclerView = d_2.x(view, 2131363297) as RecyclerView?
                                if (recyclerView != null) {
                                    missingId = 2131363310
                                    val daySpinner = d_2.x(view, 2131363310) as Spinner?
                                    if (daySpinner != null) {
                                        missingId = 2131363311
                                        val filterSpinner = d_2.x(view, 2131363311) as Spinner?
                                        if (filterSpinner != null) {
                                            missingId = 2131363320
                                            val classSpinner = d_2.x(view, 2131363320) as Spinner?
                                            if (classSpinner != null) {
                                                missingId = 2131363321
                                                val classFilterLayout = d_2.x(view, 2131363321) as LinearLayout?
                                                if (classFilterLayout != null) {
                                                    missingId = 2131363347
                                                    val toolbar = d_2.x(view, 2131363347) as MaterialToolbar?
                                                    if (toolbar != null) {
                                                        missingId = 2131363348
                                                        if ((d_2.x(view, 2131363348) as AppBarLayout?) != null) {
                                                            missingId = 2131363436
                                                            val blackListError = d_2.x(view, 2131363436) as TextView?
                                                            if (blackListError != null) {
                                                                // Every binding field is set before binding is
                                                                // assigned, because setUpScreen casts each of them
                                                                // straight away.
                                                                val minimalkasBinding = MinimalkasBinding()
                                                                minimalkasBinding.root = root
                                                                minimalkasBinding.contentLayout = contentLayout
                                                                minimalkasBinding.messageBox = messageBox
                                                                minimalkasBinding.progressView = progressView
                                                                minimalkasBinding.recyclerView = recyclerView
                                                                minimalkasBinding.daySpinner = daySpinner
                                                                minimalkasBinding.filterSpinner = filterSpinner
                                                                minimalkasBinding.classSpinner = classSpinner
                                                                minimalkasBinding.classFilterLayout = classFilterLayout
                                                                minimalkasBinding.toolbar = toolbar
                                                                minimalkasBinding.blackListError = blackListError
                                                                binding = minimalkasBinding
                                                                setContentView(root)
                                                                AppUtils.logActivityScreen(this, "MinimalkasActivity")
                                                                // Must come after binding is assigned and the
                                                                // content view is set, since setUpScreen reads
                                                                // binding fields and calls setSupportActionBar.
                                                                setUpScreen()
                                                                return
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested checks fails; getResourceName turns the stored id
        // into a readable resource name.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Configures the views once after onCreate has built the binding: insets, toolbar, the message
     * box tap, the list and the three spinners with their listeners.
     */
    private fun setUpScreen() {
        WindowInsetsHelper.setOnApplyWindowInsetsListener(
            binding.root as ConstraintLayout,
            InsetsPaddingListener(this, 9)
        )
        setSupportActionBar(binding.toolbar as MaterialToolbar)
        val ab = supportActionBar
        ab?.setTitle(R.string.hint_minimalkas_header)
        ab?.setDisplayHomeAsUpEnabled(true)

        (binding.messageBox as MMessageBox).setOnClickListener(View.OnClickListener {
            hideMessageBox()
        })

        // The activity field is set here; the day spinner block below declares its own local
        // adapter, which shadows this field only inside run.
        adapter = MultiViewAdapter(this)
        val layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        (binding.recyclerView as RecyclerView).layoutManager = layoutManager
        (binding.recyclerView as RecyclerView).adapter = adapter
        (binding.recyclerView as RecyclerView).isNestedScrollingEnabled = false

        // Спинер с днями - заполняем
        run {
            val adapter = CommonSpinnerAdapter(this)
            val days = InputUtils.getShortWeekdays2()
            val daysBeginCapital: MutableList<String> = ArrayList()
            for (s in days) {
                // Only the first character is upper-cased and the rest is kept; an empty name is
                // added unchanged, for example "mon" becomes "Mon".
                val capitalized = if (s.isNotEmpty()) s[0].uppercaseChar() + s.substring(1) else s
                daysBeginCapital.add(capitalized)
            }
            adapter.items = daysBeginCapital
            val spinner = binding.daySpinner as Spinner
            spinner.adapter = adapter

            // Ставим текущий день
            val currentCalendarDay = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
            // В Calendar неделя начинается с воскресенья (1), а список дней - с понедельника,
            // поэтому воскресенье считаем восьмым днём и сдвигаем на 2
            val day = if (currentCalendarDay == Calendar.SUNDAY) 8 else currentCalendarDay
            // Worked values: Monday gives DAY_OF_WEEK 2 and index 0, Saturday gives 7 and index 5,
            // Sunday gives 1, is changed to 8 and ends at index 6.
            spinner.setSelection(day - 2)
        }
        // Empty until the presenter calls showPartnerList.
        spinnerAdapter = CommonSpinnerAdapter(this)
        (binding.filterSpinner as Spinner).adapter = spinnerAdapter
        (binding.filterSpinner as Spinner).onItemSelectedListener = SpinnerItemSelectedListener(this, 0)
        (binding.daySpinner as Spinner).onItemSelectedListener = SpinnerItemSelectedListener(this, 1)
        (binding.classSpinner as Spinner).onItemSelectedListener = SpinnerItemSelectedListener(this, 2)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // This menu provides the menu_map_info item that onOptionsItemSelected treats as the
        // description button.
        inflater.inflate(R.menu.menu_map_activity, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        if (descriptionDialog != null) {
            // Any exception while dismissing is swallowed, so super.onDestroy still runs.
            try {
                val dialog = descriptionDialog?.dialog as MessageDialog?
                dialog?.dismiss()
            } catch (ignored: Exception) {}
        }

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the info item opens the description; every other item, the home-as-up arrow
        // included, closes the screen.
        if (item.itemId == R.id.menu_map_info) {
            if (descriptionDialog == null) {
                descriptionDialog = DialogHelper(this)
            }
            descriptionDialog?.let { descriptionHelper ->
                AppUtils.logScreenView(
                    descriptionHelper.host as FragmentActivity,
                    "MinimalkasParamsDescriptionDialog"
                )
                (descriptionHelper.dialog as MessageDialog?)?.open()
            }
        } else {
            finish()
        }

        // The default handling runs after both branches.
        return super.onOptionsItemSelected(item)
    }

    override fun showContent() {
        (binding.contentLayout as LinearLayout).visibility = View.VISIBLE
    }

    override fun hideContent() {
        (binding.contentLayout as LinearLayout).visibility = View.GONE
    }

    override fun showPartnerList(strings: List<String>?) {
        // The first entry is always the no-partner label, so partners start at index 1. Example:
        // ["A", "B"] gives [no partner, A, B], and a null list gives only the label.
        val items: MutableList<String> = arrayListOf(getString(R.string.common_no_partner))
        if (strings != null) {
            items.addAll(strings)
        }
        spinnerAdapter?.items = items
        spinnerAdapter?.notifyDataSetChanged()
    }

    override fun showMessageBox() {
        // runOnUiThread lets these be called off the main thread; show and hide use the same
        // runnable class and differ only by its integer argument.
        runOnUiThread(MessageBoxRunnable(this, 1))
    }

    override fun hideMessageBox() {
        runOnUiThread(MessageBoxRunnable(this, 0))
    }

    /**
     * Despite its name, count is used as one class id. It is merged with the classes from the
     * driver settings, and the class spinner is rebuilt from the result with that id selected.
     */
    override fun setCount(count: Int) {
        // К классам из настроек водителя добавляем переданный класс
        val settings = HashSet<Int>()
        val settingsOrDefault = DeviceUtils.instance?.getSettingsOrDefault()
        // When DeviceUtils.instance, its settings or typesAutoWhichCanTake is null, the set starts
        // empty and ends up holding only the passed id.
        settings.addAll(settingsOrDefault?.typesAutoWhichCanTake ?: emptySet())
        // The HashSet drops the passed id when the settings already contain it. Example: {2, 5}
        // plus 7 gives three entries, while {2, 5} plus 5 stays at two.
        settings.add(count)

        val settingsList: List<Int> = settings.toList()
        if (settingsList.isNotEmpty()) {
            (binding.classFilterLayout as LinearLayout).visibility = View.VISIBLE

            // Спинер с классами - заполняем
            val adapter = CommonSpinnerAdapter(this)
            val namesList: MutableList<String> = ArrayList()
            for (setting in settingsList) {
                // Each id is shown by the name LayerHelper.getReasonName returns, in the same
                // order as settingsList, so spinner positions match list indexes.
                namesList.add(LayerHelper.getReasonName(setting))
            }
            adapter.items = namesList
            val spinner = binding.classSpinner as Spinner
            spinner.adapter = adapter
            // Выбираем переданный класс
            val position = settingsList.indexOf(count)
            if (position >= 0) {
                spinner.setSelection(position)
            }
        } else {
            (binding.classFilterLayout as LinearLayout).visibility = View.GONE
        }
    }

    override fun showClasses(names: List<String>) {
        // Like the message box calls, this goes through runOnUiThread, with the names passed to
        // the runnable.
        runOnUiThread(TaskRunnable(5, this, names))
    }

    override fun showProgress() {
        (binding.progressView as CircularProgressView).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        (binding.progressView as CircularProgressView).visibility = View.GONE
    }

    override fun showError(error: String) {
        // The error text is shown through Toaster rather than in the layout.
        Toaster.showError(this, error)
    }

    /**
     * Only the text view's visibility changes; the list and spinners keep their state.
     */
    override fun showBlackListError() {
        (binding.blackListError as TextView).visibility = View.VISIBLE
    }

    override fun hideBlackListError() {
        (binding.blackListError as TextView).visibility = View.GONE
    }

    /**
     * Only shows the class filter row; the class spinner's items are left as they are.
     */
    override fun showClassesFilter() {
        (binding.classFilterLayout as LinearLayout).visibility = View.VISIBLE
    }

    companion object {
        const val PLACEHOLDER_FLAG: Int = 0
    }
}
