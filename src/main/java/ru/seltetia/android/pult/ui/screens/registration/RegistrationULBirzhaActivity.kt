package ru.seltetia.android.pult.ui.screens.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import com.google.android.material.appbar.MaterialToolbar
import G.f_2
import app.base.BaseMvpActivity
import app.ui.binding.RegistrationULBirzhaClickListener
import app.ui.insets.InsetsPaddingFunction
import ru.seltetia.android.pult.R

/**
 * Registration for the UL_BIRZHA build: drivers apply through one of two forms, one for
 * legal entities and one for individuals, which open in the browser.
 */
class RegistrationULBirzhaActivity : BaseMvpActivity(0) {

    lateinit var binding: Views

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = Views(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.registration_title)
        binding.legalEntityButton.setOnClickListener(RegistrationULBirzhaClickListener(this, 0))
        binding.individualButton.setOnClickListener(RegistrationULBirzhaClickListener(this, 1))
        f_2.p(binding.root, InsetsPaddingFunction(this, 23))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** The views of activity_registration_ul_birzha. */
    class Views(inflater: LayoutInflater) {
        val root: View = inflater.inflate(R.layout.activity_registration_ul_birzha, null)
        val toolbar: MaterialToolbar = root.findViewById(R.id.registration_ul_birzha_toolbar)
        val legalEntityButton: Button = root.findViewById(R.id.registration_ul_button)
        val individualButton: Button = root.findViewById(R.id.registration_birzha_button)
    }

    companion object {
        /** Read by the click listeners before they reach the activity. */
        @JvmField
        var initMarker = 0
    }
}
