/*
 * Same arrangement as ExtendedActivity, built on BaseMvpActivity instead. BaseMvpActivity sets
 * edgeToEdge off and mview on and creates an ActivityHelper. The helper is called after each
 * matching super call. The locale overrides and onPostCreate are final.
 */
package app.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

import app.helper.ActivityHelper
import app.locale.LocaleUtils

/**
 * Расширенный базовый MvpAppCompatActivity с ActivityHelper.
 */
abstract class ExtendedMvpActivity : BaseMvpActivity(edgeToEdge = false, mview = true) {

    val helper = ActivityHelper()


    // LOCALE HANDLING

    final override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleUtils.applyLanguage(newBase))
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        LocaleUtils.applyLanguage(this)
    }


    // LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        // применение языка до создания Activity
        LocaleUtils.applyLanguage(this)

        // The super chain initialises the delegate after the language has been applied.
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Called after BaseMvpActivity has run the delegate's device check.
        helper.onActivityStart(this)
    }

    final override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Window setup waits until creation and state restore have both finished.
        helper.configureAllWindows(this)
    }

    override fun onStop() {
        super.onStop()
        // The helper's pause hook is tied to onStop, not onPause.
        helper.onActivityPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        helper.onActivityDestory(this)
    }
}
