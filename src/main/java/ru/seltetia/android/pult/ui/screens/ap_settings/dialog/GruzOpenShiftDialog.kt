/*
 * Shows the gruz settings fragment as a modal screen with a single confirm button. onCreate
 * inflates the layout and requires two child views, then wraps the root and the button in a
 * DialogBuilder. If R.id.f_container holds an APSettGruzFragment, it hides that fragment's header,
 * body, list and footer, puts its presenter into dialog mode and routes the button to the
 * fragment's confirm action. The screen closes through the presenter's afterSave callback, because
 * the back key is ignored.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.base.ExtendedMvpActivity
import com.bumptech.glide.d_2
import layouts.DialogBuilder
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzFragment
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView
import tgf.pult.design.view.PultButton
import app.util.AppUtils

class GruzOpenShiftDialog : ExtendedMvpActivity() {

    companion object {
        const val MODE_DEFAULT = 0
    }

    lateinit var binding: DialogBuilder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558661, null, false)
        // Holds the id of the view currently being checked, so the exception at the end names the
        // first required view whose lookup came back null.
        var missingId = 2131361872
        if ((d_2.x(view, 2131361872) as FontableTextView?) != null) {
            missingId = 2131362846
            val button = d_2.x(view, 2131362846) as PultButton?
            if (button != null) {
                // The cast assumes the inflated root is a LinearLayout; any other root type throws
                // a ClassCastException here.
                val layout = view as LinearLayout
                binding = DialogBuilder(layout, button)
                this.setContentView(layout)
                val fragment = supportFragmentManager
                    .findFragmentById(R.id.f_container) as? APSettGruzFragment
                fragment?.let {
                    it.binding?.headerLayout?.visibility = View.GONE
                    it.binding?.bodyLayout?.visibility = View.GONE
                    it.binding?.listContainer?.visibility = View.GONE
                    it.binding?.footerGroup?.visibility = View.GONE
                    it.updateHomeAddressState()
                    it.hideRadiusSelection()
                    val customPresenter: APSettGruzPresenter = it.presenter
                    // The presenter is flagged as a dialog, and the two view updates are repeated
                    // through its viewState.
                    customPresenter.isDialog = true
                    customPresenter.viewState.updateHomeAddressState()
                    customPresenter.viewState.hideRadiusSelection()
                }
                // Finishing after a save is the only exit, since onBackPressed does nothing.
                fragment?.presenter?.afterSave = { finish() }
                (binding.button as PultButton).setOnClickListener { fragment?.onConfirmClick() }
                return
            }
        }
        // Reached only when one of the two lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBackPressed() {
        // закрытие кнопкой «назад» отключено
    }

    override fun onResume() {
        super.onResume()
        AppUtils.logScreen(this, "GruzOpenShiftDialogV2")
    }
}
