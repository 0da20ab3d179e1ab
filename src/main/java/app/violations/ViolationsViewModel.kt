/*
 * View model for the violations screen. It starts in EmptyState, and onInit launches a coroutine
 * through CoroutineLauncher, keeping the returned Job.
 */
package app.violations

import android.app.Application
import api.ApiRepository
import app.coroutine.PultSettings
import app.coroutines4.PresenterCoroutine
import app.presenter.StateViewModel
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job

class ViolationsViewModel(val app: Application, val violationsRepository: ApiRepository, val pultSettings: PultSettings) : StateViewModel<Any>() {

    /**
     * The job is null before the first onInit; a job that is no longer active lets the next onInit
     * launch again.
     */
    var job: Job? = null

    override fun onInit() {
        // Starts loading only when no load is already running
        val currentJob = job
        if (currentJob == null || !currentJob.isActive) {
            job = CoroutineLauncher.launch(this, null, null, PresenterCoroutine(this, 25), 3)
        }
    }

    override fun createInitialState(): Any {
        return EmptyState
    }
}
