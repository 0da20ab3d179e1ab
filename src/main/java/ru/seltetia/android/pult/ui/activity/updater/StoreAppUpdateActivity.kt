package ru.seltetia.android.pult.ui.activity.updater

import android.os.Bundle
import app.background.AppUpdateChecker
import app.base.BaseActivity
import app.di.AppComponentHolder
import app.picker.LoadingDialog
import app.update2.StoreUpdateCheck
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Checks the store for a newer version of the app and starts the store's flexible update flow,
 * then closes. Opened with EXTRA_MANUALLY_CHECK true when the driver asked for the check, so that
 * "no update" is then reported to them.
 */
class StoreAppUpdateActivity : BaseActivity() {

    val activityScope = MainScope()

    /** The progress dialog shown while the store is asked; made on the first check. */
    var dialog: LoadingDialog? = null

    var manuallyCheck: Boolean = true

    @get:JvmName("getInAppUpdateManagerValue")
    private val inAppUpdateManager: AppUpdateChecker by lazy {
        AppComponentHolder.appComponent.updateManagerProvider.get() as AppUpdateChecker
    }

    fun getInAppUpdateManager(): AppUpdateChecker = inAppUpdateManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        manuallyCheck = intent.getBooleanExtra("EXTRA_MANUALLY_CHECK", true)
        activityScope.launch { StoreUpdateCheck(0, this@StoreAppUpdateActivity).invoke() }
    }

    override fun onDestroy() {
        dialog?.dismiss()
        activityScope.cancel()
        super.onDestroy()
    }
}
