/*
 * Forwards a deep link to MainActivity by copying the incoming intent, with its data and extras,
 * and retargeting it. It finishes itself and starts MainActivity without a transition animation.
 */
package ru.seltetia.android.pult.ui.screens.deeplink

import android.content.Intent
import android.os.Bundle
import app.base.BaseActivity
import ru.seltetia.android.pult.ui.activity.MainActivity
import app.util.AppUtils

class DeeplinkActivity : BaseActivity(3) {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.logActivityScreen(this, "DeeplinkActivity")

        finish()

        val newIntent = Intent(intent)
        newIntent.setClass(this, MainActivity::class.java)
        overridePendingTransition(0, 0)
        startActivity(newIntent)
    }
}
