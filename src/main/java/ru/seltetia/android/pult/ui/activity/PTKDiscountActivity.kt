/*
 * Hosts a screen whose Moxy-injected presenter drives it through ToggleView, and whose layout is
 * bound by hand in onCreate. Both toggle callbacks hand a VisibilityToggleRunnable to the UI
 * thread, so the presenter may call them from any thread. onCreate inflates the layout and checks
 * the required views in a fixed order. It then builds the binding, sets the content and configures
 * the toolbar, and wires the submit view's click listener last.
 */
package ru.seltetia.android.pult.ui.activity

import G.f_2
import androidx.core.view.WindowCompat
import app.base.BaseMvpActivity
import app.ui.callbacks.InsetsPaddingListener
import app.ui.callbacks.ViewActionListener
import app.ui.callbacks.VisibilityToggleRunnable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.bindings.ActivityNewMotivationBinding
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.mvp.presenter.PTKDiscountPresenter
import app.util.AppUtils
import app.mvp.view.ToggleView

class PTKDiscountActivity : BaseMvpActivity(3), ToggleView {

    @InjectPresenter
    lateinit var presenter: PTKDiscountPresenter

    lateinit var binding: ActivityNewMotivationBinding

    override fun setProgressVisible(visible: Boolean) {
        // runOnUiThread runs the runnable at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(VisibilityToggleRunnable(this, visible, 1))
    }

    override fun setButtonEnabled(enabled: Boolean) {
        // Uses the same runnable type as setProgressVisible, differing only in the last argument,
        // 0 instead of 1.
        runOnUiThread(VisibilityToggleRunnable(this, enabled, 0))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With system-window fitting off, the content is laid out behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Inflated with no parent and attachToRoot false; the view only enters the window through
        // setContentView below.
        val view = layoutInflater.inflate(2131558468, null, false)

        // Look up the layout's views; a missing required view ends in an exception naming its id
        var missingId = 2131362297
        if (d_2.x(view, 2131362297) as ImageView? != null) {
            missingId = 2131362493
            val progressBar = d_2.x(view, 2131362493) as ProgressBar?
            if (progressBar != null) {
                missingId = 2131362896
                val sbmit = d_2.x(view, 2131362896) as TextView?
                if (sbmit != null) {
                    // This is the one lookup without a null check, so the binding may receive a
                    // null optionalView.
                    val optionalView = d_2.x(view, 2131363031) as View?
                    missingId = 2131363066
                    val layout = d_2.x(view, 2131363066) as LinearLayout?
                    if (layout != null) {
                        // If the root is not a ConstraintLayout, this cast throws
                        // ClassCastException instead of the missing-view exception.
                        val root = view as ConstraintLayout
                        missingId = 2131363283
                        // The FrameLayout and AppBarLayout must be present, but neither is kept in
                        // the binding.
                        if (d_2.x(view, 2131363283) as FrameLayout? != null) {
                            missingId = 2131363347
                            val toolbar = d_2.x(view, 2131363347) as MaterialToolbar?
                            if (toolbar != null) {
                                missingId = 2131363348
                                if (d_2.x(view, 2131363348) as AppBarLayout? != null) {
                                    binding = ActivityNewMotivationBinding(root, progressBar, sbmit, optionalView, layout, toolbar)
                                    setContentView(root)

                                    AppUtils.logActivityScreen(this, "PTKDiscountActivity")

                                    f_2.p(binding.root, InsetsPaddingListener(this, 14))

                                    // supportActionBar is only set once this call runs; the safe
                                    // calls below skip the title and up button if it is still
                                    // null.
                                    setSupportActionBar(binding.toolbar)
                                    supportActionBar?.setTitle(2131952679)
                                    supportActionBar?.setDisplayHomeAsUpEnabled(true)

                                    binding.sbmit.setOnClickListener(ViewActionListener(this, 3))
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a required lookup returned null. getResourceName turns the int id
        // into a package:type/entry name and throws Resources.NotFoundException for an unknown id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, not only home or up, closes the activity.
        finish()
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
