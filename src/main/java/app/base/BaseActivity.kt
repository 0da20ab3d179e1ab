/*
 * Base activity that applies the saved language through LocaleUtils and hands each lifecycle stage
 * to one ActivityDelegate. The delegate is initialised in onCreate. onStart runs its device check,
 * onResume its permission check, and onPause and onStop call its pause and stop hooks. onDestroy
 * unregisters the activity from the router. Every setContentView call ends by setting up the
 * delegate's notification container, so it runs only after the content view exists.
 */
package app.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import androidx.lifecycle.LifecycleOwner

import androidx.appcompat.app.AppCompatActivity

import app.locale.LocaleUtils
import app.lorrabex.support.ActivityDelegate
import app.presenter.AddressPickerEvent
import app.presenter.ViewHost
import app.ui.callbacks.IntentRouter

/**
 * Базовый Activity с применением языка и делегатом жизненного цикла.
 */
abstract class BaseActivity(edgeToEdge: Boolean = false, mview: Boolean = false) : AppCompatActivity(), ViewHost {

    /**
     * Built from the constructor flags; permissionRequester is handed this same instance.
     */
    val delegate = ActivityDelegate(edgeToEdge, mview)

    /** Runtime-permission requests, through the manager the delegate creates in onCreate. */
    val permissionRequester: app.permissions.PermissionRequester by lazy {
        // Created on first access, not while the activity is being constructed.
        app.permissions.PermissionRequester(this, delegate)
    }

    /**
     * The form subclasses call: defaultsMask bit 0 leaves edgeToEdge at its default and bit 1 leaves
     * mview at its default; a cleared bit turns that option on.
     */
    constructor(defaultsMask: Int) : this(defaultsMask and 1 == 0, defaultsMask and 2 == 0)

    /**
     * Always the activity itself; final, so subclasses cannot substitute another owner.
     */
    final override fun getLifecycle2(): LifecycleOwner = this


    // LOCALE HANDLING

    override fun attachBaseContext(newBase: Context) {
        // The context returned by applyLanguage becomes the base context, so resources resolve in
        // the chosen language from the first lookup.
        super.attachBaseContext(LocaleUtils.applyLanguage(newBase))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Runs after super, so the language is applied again once the system has handled the new
        // configuration.
        LocaleUtils.applyLanguage(this)
    }

    /**
     * Deliberately does nothing here; address picker events are ignored unless a subclass
     * overrides this.
     */
    override fun setListener(event: AddressPickerEvent) = Unit


    // LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        // The delegate is initialised only after super.onCreate has finished.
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

        // Only a non-persistent delegate with an attached activity is unregistered, and the router
        // must be an IntentRouter or the cast throws.
        if (!delegate.isPersistent) {
            val activity = delegate.attachedActivity as AppCompatActivity?
            if (activity != null) {
                (delegate.router as IntentRouter).unregister(activity)
            }
        }
    }


    // VIEW HANDLING

    final override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        // Called after super so the container is found in the freshly set layout; the View
        // overload may be overridden, and an override that skips super loses this setup.
        delegate.setupNotificationContainer(this)
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)

        delegate.setupNotificationContainer(this)
    }
}
