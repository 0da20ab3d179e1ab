/*
 * BaseActivity with edgeToEdge off and mview on, adding an ActivityHelper driven by the lifecycle.
 * The locale overrides are final, so subclasses cannot change how the language is attached. Each
 * helper call runs after the matching super call, so the delegate's hook for the same stage has
 * already run.
 */
package app.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

import app.helper.ActivityHelper
import app.locale.LocaleUtils

/**
 * Расширенный базовый Activity с ActivityHelper.
 */
abstract class ExtendedActivity : BaseActivity(edgeToEdge = false, mview = true) {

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
        // Применение языка до создания Activity
        LocaleUtils.applyLanguage(this)

        // BaseActivity.onCreate then initialises the delegate.
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Runs after the delegate's device-safety check.
        helper.onActivityStart(this)
    }

    final override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Final and placed after super, so windows are configured once onCreate and the restore of
        // saved state are complete.
        helper.configureAllWindows(this)
    }

    override fun onStop() {
        super.onStop()
        // The helper's pause hook is called from onStop, after the delegate's stopIfNeeded.
        helper.onActivityPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after any router unregistration done by BaseActivity.
        helper.onActivityDestory(this)
    }
}
