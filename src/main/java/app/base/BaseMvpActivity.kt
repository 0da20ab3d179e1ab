package app.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import moxy.MvpAppCompatActivity

import androidx.appcompat.app.AppCompatActivity

import app.locale.LocaleUtils
import app.lorrabex.support.ActivityDelegate
import app.ui.callbacks.IntentRouter

/**
 * Базовый MvpAppCompatActivity с применением языка и делегатом жизненного цикла.
 */
abstract class BaseMvpActivity(
    edgeToEdge: Boolean = false, mview: Boolean = false
) : MvpAppCompatActivity() {

    /**
     * One delegate per activity, with the same lifecycle calls as BaseActivity.
     */
    val delegate = ActivityDelegate(edgeToEdge, mview)

    /** Runtime-permission requests, through the manager the delegate creates in onCreate. */
    val permissionRequester: app.permissions.PermissionRequester by lazy {
        app.permissions.PermissionRequester(this, delegate)
    }

    /**
     * The form subclasses call: defaultsMask bit 0 leaves edgeToEdge at its default and bit 1 leaves
     * mview at its default; a cleared bit turns that option on.
     */
    constructor(defaultsMask: Int) : this(defaultsMask and 1 == 0, defaultsMask and 2 == 0)


    // LOCALE HANDLING

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped so resources resolve in the chosen language from the start.
        super.attachBaseContext(LocaleUtils.applyLanguage(newBase))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The language is reapplied after each configuration change.
        LocaleUtils.applyLanguage(this)
    }


    // LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs before the delegate sees the activity.
        super.onCreate(savedInstanceState)

        /** Инициализация делегата */
        delegate.onActivityCreate(this)
    }

    override fun onStart() {
        super.onStart()

        delegate.checkDeviceSafety(this)
    }

    override fun onResume() {
        super.onResume()

        delegate.checkPermissions()
    }

    override fun onPause() {
        super.onPause()

        delegate.pauseIfNeeded()
    }

    override fun onStop() {
        super.onStop()

        delegate.stopIfNeeded()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Non-persistent delegates unregister the attached activity from the router, so no
        // destroyed activity stays registered.
        if (!delegate.isPersistent) {
            val activity = delegate.attachedActivity as AppCompatActivity?
            if (activity != null) {
                (delegate.router as IntentRouter).unregister(activity)
            }
        }
    }


    // VIEW HANDLING

    final override fun setContentView(layoutResID: Int) {
        // The notification container needs the inflated layout. The method is final so subclasses
        // keep this step.
        super.setContentView(layoutResID)

        delegate.setupNotificationContainer(this)
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)

        delegate.setupNotificationContainer(this)
    }
}
