package ru.seltetia.android.pult.ui.screens.polls

import app.coroutines4.PresenterCoroutine
import app.di.AppComponentHolder
import app.interview.model.Question
import app.orders4.InterviewRepository
import app.util4.ErrorMessageMapper
import app.view.interview.InterviewView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

/**
 * The list of polls the driver has not passed yet; loaded from the server when the screen first
 * shows and again after a poll is passed.
 */
@InjectViewState
class InterviewPresenter : MvpPresenter<InterviewView>() {

    val repository: InterviewRepository =
        AppComponentHolder.get().mapProvider.get() as InterviewRepository

    val apiErrorUtils: ErrorMessageMapper = AppComponentHolder.get().createRouteClient()

    /** The polls of the last load, in the server's order. */
    val interviews: ArrayList<Question> = ArrayList()

    private var loadJob: Job? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        load()
    }

    /** Loads the polls again; ignored while a load is running. */
    fun load() {
        if (loadJob?.isActive == true) return
        loadJob = presenterScope.launch { PresenterCoroutine(this@InterviewPresenter, 5).invoke(this) }
    }
}
