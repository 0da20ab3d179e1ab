/*
 * Shows the fragment in R.id.f_container as a modal confirm screen, in the same way as the gruz
 * dialog but for any BaseActionFragment. onCreate requires the button view and wraps the root and
 * the button in a TaggedAdapter. It then sets the fragment up for dialog use, makes its callback
 * finish the activity and wires the button to onConfirmClick.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.dialog

import android.os.Bundle
import android.widget.LinearLayout
import app.base.ExtendedActivity
import com.bumptech.glide.d_2
import app.ui.options.BaseActionFragment
import ru.seltetia.android.pult.R
import tgf.pult.design.view.PultButton
import app.util.AppUtils
import app.support.TaggedAdapter

class TaxiConfirmSelectionSettingsDialog : ExtendedActivity() {

    companion object {
        const val MODE_DEFAULT = 0
    }

    lateinit var binding: TaggedAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558648, null, false)
        // A null result from the lookup stops onCreate with an exception that names the missing
        // button.
        val button = d_2.x(view, 2131362846) as PultButton?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362846))
        val layout = view as LinearLayout
        binding = TaggedAdapter(3, layout, button)
        setContentView(layout)
        val fragment = supportFragmentManager.findFragmentById(R.id.f_container) as? BaseActionFragment<*>
        fragment?.setupForDialog()
        fragment?.setCallback { finish() }
        // Open-shift mode is switched on only when the caller passed the extra as true; a missing
        // extra counts as false.
        if (intent.getBooleanExtra("EXTRA_OPEN_SHIFT_BOOL", false)) {
            if (fragment != null) {
                fragment.enableOpenShiftMode()
            }
        }
        (binding.target as PultButton).setOnClickListener { fragment?.onConfirmClick() }
    }

    override fun onBackPressed() {
        // закрытие кнопкой «назад» отключено
    }

    override fun onResume() {
        super.onResume()
        AppUtils.logScreen(this, "ConfirmSelectionSettingsDialog")
    }
}
